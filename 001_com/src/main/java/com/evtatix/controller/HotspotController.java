package com.evtatix.controller;

import android.content.Context;

import com.evtatix.R;

/**
 * The operator hotspot the app is connecting to, shared by the hotspot service and its screens.
 */
public class HotspotController {

	private static HotspotController instance = null;

	Context context;

	/** The SSID of the hotspot being connected; null until one is chosen. */
	public String ssid = null;

	private HotspotController() {
	}

	public static synchronized HotspotController getInstance() {
		if (instance == null) {
			instance = new HotspotController();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 分享热点领奖励: hands the hotspot share to the screen's share callback, which reports it to
	 * the server for the user's reward.
	 */
	public void requestReward(String userId, Context context, ShareCallback callback) {
		callback.share(context.getString(R.string.sharehotspot));
	}
}
