package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Sina Weibo SDK's UI helper (the SDK is not served): showToast shows a plain
 * Android Toast.
 */
public class UIUtils {

	public static void showToast(Context context, CharSequence text, int duration) {
		if (context != null) {
			Toast.makeText(context, text, duration).show();
		}
	}
}
