package com.nordetra.api.ctwifi;

import android.util.Log;

/**
 * The dialer's log, on android.util.Log under the caller's tag ("DIALER" for the formatted lines).
 * Whole pages (logData) are written only when asked to or while CtWifiLoginManager.verbose is on.
 */
class Logger {
	private static final String TAG = "DIALER";

	static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	static void logf(String format, Object... args) {
		Log.d(TAG, args.length == 0 ? format : String.format(format, args));
	}

	static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	static void exception(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	static void logData(String tag, String data, boolean always) {
		if (always || CtWifiLoginManager.verbose) {
			Log.v(tag, String.valueOf(data));
		}
	}
}
