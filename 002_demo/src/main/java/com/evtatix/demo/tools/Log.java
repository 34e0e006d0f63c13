package com.evtatix.demo.tools;

/**
 * The SDK's log: every line goes to android.util.Log while enabled is on, and is dropped while off.
 */
public class Log {

	public static boolean enabled = true;

	public static void v(String tag, String msg) {
		if (enabled) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (enabled) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (enabled) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (enabled) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (enabled) android.util.Log.e(tag, String.valueOf(msg));
	}
}
