/*
 * Re-logs in to the SDK's ssid from saved credentials with the given account type, then clears the
 * SDK's relogin flag.
 */
package com.evtatix.demo.connect;

import android.content.Context;

import com.evtatix.demo.controller.WifiPortalController;

/**
 * 重新登录
 */
class ReLoginTask implements Runnable {
	final SDK sdk;
	private final Context context;
	private final int accountType;

	ReLoginTask(SDK sdk, Context context, int accountType) {
		this.sdk = sdk;
		this.context = context;
		this.accountType = accountType;
	}

	@Override
	public void run() {
		WifiPortalController controller = new WifiPortalController();
		// The controller is initialised with the context before the reconnect call uses it.
		controller.init(context);
		controller.autoReconnectFromSaved(sdk.ssid, accountType);
		sdk.relogin = false;
	}
}
