package com.dkf.wifi.core;

import android.content.Context;

/**
 * Stand-in for the telecom Wi-Fi core (not served): one piece of work TaskExecutor runs, giving a
 * result code of TaskCallback.
 */
public abstract class Task {

	abstract int run(Context context);
}
