package com.dkf.wifi.core;

import android.content.Context;

import com.zalvafen.wifi.ConnectionManager;

/**
 * Stand-in for the telecom Wi-Fi core's state check (not served): as no login through the
 * stand-in succeeds, the phone is never online through it.
 */
public class StateCheckTask extends Task {

	final ConnectionManager manager;

	public StateCheckTask(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	int run(Context context) {
		return TaskCallback.FAILED;
	}
}
