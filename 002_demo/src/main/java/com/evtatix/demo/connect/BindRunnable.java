/*
 * Binds a partner account on a background thread and reports the outcome through the SDK's
 * Handler. Message 1 means bound or already bound, and 0 means the login-and-sync call failed. The
 * whole step runs under the SDK.class lock.
 */
package com.evtatix.demo.connect;

import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

/**
 * 合作账号绑定Runnable
 */
class BindRunnable implements Runnable {
	final SDK sdk;
	private final String account;
	/**
	 * Bind Runnable
	 * @param sdk SDK实例
	 * @param account 合作账号
	 */
	BindRunnable(SDK sdk, String account) {
		this.sdk = sdk;
		this.account =account;
	}

	@Override
	public void run() {
		synchronized (SDK.class) {
			if (!sdk.isBind(account)) {
				// The partner key and partner user id are written to preferences before
				// loginAndSync is called.
				WiFiinPreferences.setPreferenceString(sdk.mContext,"sdkpartnerkey", sdk.partnerKey);
				WiFiinPreferences.setPreferenceString(sdk.mContext,"sdkpartneruserid", sdk.partnerUserId);
				Log.i(sdk.tag,"===== memberBind start =====");
				ServerController serverController = new ServerController();
				boolean result = serverController.loginAndSync(sdk.mContext);
				if (result) {
					sdk.Handler.sendEmptyMessage(1);
				} else {
					sdk.Handler.sendEmptyMessage(0);
				}
			}else{
				// An account that is already bound counts as success without any server call.
				sdk.Handler.sendEmptyMessage(1);
			}
		}
	}
}
