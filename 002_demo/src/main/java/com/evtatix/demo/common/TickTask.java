/*
 * Timer job that, on each run, increments the owning TickTimer's shared count and passes the new
 * value to its listeners.
 */
package com.evtatix.demo.common;

import java.util.TimerTask;

class TickTask extends TimerTask {

	final TickTimer owner;

	TickTask(TickTimer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.tickCount++;
		this.owner.notifyTick(this.owner.tickCount);
	}

}
