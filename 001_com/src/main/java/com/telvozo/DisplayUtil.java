package com.telvozo;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for the offer wall's views built in code, and its stored values.
 */
public class DisplayUtil {

	/** The preferences the wall keeps its values (e.g. "moneyNumber") in. */
	static final String PREFS = "dianle_offer";

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** A size in dip as a text size (sp), whatever the user's font scale. */
	public static float toTextSize(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dip * metrics.density / metrics.scaledDensity;
	}

	public static String readValue(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
