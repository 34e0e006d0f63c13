package com.evtatix.inesdk.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
