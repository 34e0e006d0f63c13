package com.zalvafen.wifi;

import android.content.Context;

import com.dkf.wifi.core.TaskCallback;

/**
 * The connection the telecom Wi-Fi core keeps for WifiConnectService: the context it works in, who
 * hears its state changes and login results, and how often (ms) the state is checked; 0 never.
 */
public class ConnectionManager {

	Context context;
	TaskCallback stateListener;
	TaskCallback connectListener;
	long interval;

	public void init(Context context) {
		this.context = context;
	}

	public void setStateListener(TaskCallback listener) {
		stateListener = listener;
	}

	public void setConnectListener(TaskCallback listener) {
		connectListener = listener;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}
}
