package com.dkf.wifi.core;

import android.content.Context;

import com.zalvafen.wifi.ConnectionManager;

/**
 * Stand-in for the telecom Wi-Fi core's login (not served): the operator's sign-in service can't
 * be had, so every login fails.
 */
public class ConnectTask extends Task {

	final ConnectionManager manager;
	final int type;
	final String password;

	public ConnectTask(ConnectionManager manager, int type, String password) {
		this.manager = manager;
		this.type = type;
		this.password = password;
	}

	@Override
	int run(Context context) {
		return TaskCallback.FAILED;
	}
}
