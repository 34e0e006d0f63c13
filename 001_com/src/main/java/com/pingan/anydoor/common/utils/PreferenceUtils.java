package com.pingan.anydoor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的键值存储：文件 "anyDoor_preferences"（其他代码直接读此文件）。
 */
public class PreferenceUtils {
	private static final String FILE = "anyDoor_preferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/**
	 * H5 存取的共享数据（setShareData / getShareData）
	 */
	public static void putValue(Context context, String key, String value) {
		putString(context, key, value);
	}

	/**
	 * 没有该键时为 ""
	 */
	public static String getValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}
}
