package com.selrarix.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

/**
 * What the wall runs under: the app's context and key (set by AppControl.init), the device id and
 * the app's version; and its toasts.
 */
public class SystemUtil {

	static Context context;
	static String appKey = "";

	public static void init(Context ctx, String key) {
		context = ctx.getApplicationContext();
		appKey = key;
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** The device's Android id; empty before init. */
	public static String getDeviceId() {
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The app's version name; empty before init. */
	public static String getAppVersion() {
		if (context == null) {
			return "";
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppKey() {
		return appKey;
	}
}
