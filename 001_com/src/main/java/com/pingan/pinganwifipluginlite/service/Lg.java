package com.pingan.pinganwifipluginlite.service;

import android.util.Log;

/**
 * The Wi-Fi plugin's log, to android.util.Log under "pinganwifi" or the tag given.
 */
public class Lg {
	private static final String TAG = "pinganwifi";

	public static void print(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void print(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(Throwable e) {
		Log.w(TAG, String.valueOf(e), e);
	}
}
