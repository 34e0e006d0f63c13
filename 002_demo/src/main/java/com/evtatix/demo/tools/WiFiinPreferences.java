package com.evtatix.demo.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one SharedPreferences file of the host app (the keys are listed in
 * SdkConstants). A missing string reads as "", a missing number or flag as the caller's default.
 */
public class WiFiinPreferences {

	private static final String PREFERENCES_NAME = "WiFiinSDK";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferenceString(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	public static void setPreferenceString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static int getPreferenceInt(Context context, String key, int defValue) {
		return preferences(context).getInt(key, defValue);
	}

	public static void setPreferenceInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	public static long getPreferenceLong(Context context, String key, long defValue) {
		return preferences(context).getLong(key, defValue);
	}

	public static void setPreferenceLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static void setPreferenceBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}
}
