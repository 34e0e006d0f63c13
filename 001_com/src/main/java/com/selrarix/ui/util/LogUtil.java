package com.selrarix.ui.util;

import android.util.Log;

/**
 * The wall's log.
 */
public class LogUtil {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
