/*
 * Runs on a background thread to refresh the locally stored authorized accounts, then clears the
 * SDK's uploading flag once that finishes.
 */
package com.evtatix.demo.connect;

import android.content.Context;

/**
 * 更新本地存储已授权账号信息Runnable
 */
class AccountUpdateTask implements Runnable {
	final SDK sdk;
	private final Context context;

	AccountUpdateTask(SDK sdk, Context context) {
		this.sdk = sdk;
		this.context = context;
	}

	@Override
	public void run() {
		sdk.updateLocalAccounts(context);
		sdk.uploading = false;
	}
}
