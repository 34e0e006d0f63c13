package com.evtatix.wifisdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one SharedPreferences file of the host app. A missing string reads
 * as "", a missing number as the default the caller gives.
 */
public class WiFiinPreferences {

	private static final String PREFERENCES_NAME = "wifiin_sdk";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferenceString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setPreferenceString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getPreferenceInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void setPreferenceInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getPreferenceLong(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}

	public static void setPreferenceLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}
}
