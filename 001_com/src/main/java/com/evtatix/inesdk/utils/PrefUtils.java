package com.evtatix.inesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地配置: the SDK's own preferences file, apart from the host app's.
 */
public class PrefUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ine_sdk", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
