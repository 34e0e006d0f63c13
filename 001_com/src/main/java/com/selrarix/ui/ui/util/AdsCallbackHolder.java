package com.selrarix.ui.ui.util;

import com.selrarix.ui.dao.util.DevScoreWallListListener;

/**
 * Holds the score wall screen that wants to hear of installs of the apps it offers (set up by
 * AppControl.init).
 */
public class AdsCallbackHolder {

	public static AdsCallbackHolder callback;

	private DevScoreWallListListener listener;

	public void register(DevScoreWallListListener listener) {
		this.listener = listener;
	}

	/** An app from the wall was installed: the registered screen moves it to its list. */
	public void packageInstalled(String packageName, int sourceType, int type, boolean signIn) {
		if (listener != null) {
			listener.onPackageInstalled(packageName, sourceType, type, signIn);
		}
	}
}
