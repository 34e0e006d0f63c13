package com.evtatix.ui.trafficstatistics.model;

import android.graphics.drawable.Drawable;

/**
 * 应用信息: one app of the traffic list.
 */
public class AppInfoEntity {
	private Drawable appIcon;
	private String appName;
	private String packageName;

	public AppInfoEntity(Drawable appIcon, String appName, String packageName) {
		this.appIcon = appIcon;
		this.appName = appName;
		this.packageName = packageName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}
}
