package com.evtatix.common.util;

import android.app.Activity;
import android.os.Build;

import com.evtatix.R;

/**
 * Tints the status bar in the colour of the app's title bars, where the system lets an app do it.
 */
public class StatusBarCompat {

	public static void compat(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.title_bar));
		}
	}

	/** The main screen's status bar, tinted as the title bars are. */
	public static void initStatusForMain(Activity activity) {
		compat(activity);
	}
}
