/*
 * Flushes recorded events through EventManager when their scheduled upload time has passed and the
 * current network type is not "mobile", then schedules the next upload. The next time is the
 * moment the flush ends plus the event report period from the switch info, counted in seconds.
 * sdk.eventUploading is cleared at the end of run() whether or not anything was sent.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.entity.SwitchClass;
import com.evtatix.wifisdk.event.EventManager;
import com.evtatix.wifisdk.tools.Log;

class EventUploadTask implements Runnable {

    final Context context;

    final SDK sdk;

    EventUploadTask(SDK sdk, Context context) {

        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void run() {
        SwitchClass serverSwitchInfo = SdkUtils.getSwitchInfo(context);
        long uploadTime = serverSwitchInfo.getEventNextUploadTime();
        long system = System.currentTimeMillis();
        Log.i(sdk.TAG, "uploadTime = " + uploadTime + "  system = " + system);

        if (uploadTime < system) {
            String networkType = sdk.getCurrentNetType(context);
            // Only the exact string "mobile" blocks the upload; a skipped upload keeps the old
            // time, so it is tried again on the next run.
            if (!networkType.equals("mobile")) {
                Log.i(sdk.TAG, "upload event !");
                Log.i(sdk.TAG, "=======1=================");
                EventManager.flushEvents(context);
                Log.i(sdk.TAG, "=======2=================");
                int eventReportPeriod = serverSwitchInfo.getEventReportPeriod();
                Log.i(sdk.TAG, "eventReportPeriod = " + eventReportPeriod);
                long system2 = System.currentTimeMillis();
                Log.i(sdk.TAG, "system = " + system2);
                // Example: a period of 3600 puts the next upload 3,600,000 ms after the flush
                // ends; the 1000L factor does the multiplication in long.
                long nextTime2 = system2 + eventReportPeriod * 1000L;
                Log.i(sdk.TAG, "======nextTime1==" + nextTime2);
                // Read again under the lock of the other SDK tasks that save the switch info, so
                // that a module config or AP list saved during the upload is kept.
                synchronized (SDK.class) {
                    serverSwitchInfo = SdkUtils.getSwitchInfo(context);
                    serverSwitchInfo.setEventNextUploadTime(nextTime2);
                    SdkUtils.saveSwitchInfo(context, serverSwitchInfo);
                }
            } else {
                Log.i(sdk.TAG, "mobile network type is mobile!");
            }
        } else {

            Log.i(sdk.TAG, "===== Already upload event !");

        }
        sdk.eventUploading = false;
    }
}
