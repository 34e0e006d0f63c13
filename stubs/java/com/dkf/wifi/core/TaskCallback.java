package com.dkf.wifi.core;

/**
 * Stand-in for the telecom Wi-Fi core (not served): hears the result of a task, on the main
 * thread.
 */
public interface TaskCallback {

	/** Logged in, or online. */
	int OK = 0;

	/** The login failed, or the phone is not online through the core. */
	int FAILED = 1;

	void onResult(int result);
}
