/*
 * A TimerTask that, each time the timer fires, increments its TimerManager's shared tickCount and
 * passes the new count to notifyListeners.
 */
package com.evtatix.wifisdk.common;

import java.util.TimerTask;

class ScheduledRefreshTask
        extends TimerTask
{
    final TimerManager scheduler;

    ScheduledRefreshTask(TimerManager schduler)
    {
        this.scheduler = schduler;
    }

    @Override
    public void run()
    {
        this.scheduler.tickCount += 1;
        scheduler.notifyListeners(this.scheduler.tickCount);
    }
}
