package com.evtatix.common.util;

/**
 * The app's log: hands each line to android.util.Log while DEBUG is on, and drops it when off.
 */
public class Log {

	public static boolean DEBUG = true;

	/** Which server the build talks to: 0 the release server, any other value the test server. */
	public static int server_url = 0;

	public static void v(String tag, String msg) {
		if (DEBUG) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (DEBUG) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG) android.util.Log.e(tag, String.valueOf(msg));
	}
}
