package com.evtatix.wifisdk.tools;

/**
 * The SDK's log: passes to android.util.Log while switched on (WifiinSDK.switchLog), and drops
 * everything while switched off.
 */
public class Log {

	static boolean enabled = true;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
