/*
 * Disconnects from the hotspot through the owner's shared WifiPortalController. The background
 * step initializes the controller, calls disconnectAp with the given JSON and publishes progress
 * 1. The main-thread progress step removes the SSID described by that JSON and reports disconnect
 * success to the SDK whatever disconnectAp did.
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.os.AsyncTask;

class WifiDisconnectTask extends AsyncTask<Integer, Integer, Boolean> {

	private final OperateWiFiController owner;
	private final Context context;
	private final String jsonString;
	private final SDK callback;

	WifiDisconnectTask(OperateWiFiController owner, SDK sdk, Context context, String apKey) {
		this.owner = owner;
		this.context = context;
		this.jsonString = apKey;
		this.callback = sdk;
	}

	protected Boolean disconnectInBackground(Integer... params) {
		owner.controller.init(context);
		owner.controller.disconnectAp(context, false, jsonString);
		publishProgress(new Integer[] { 1 });
		return true;
	}
	protected void onDisconnectProgress(Integer... progress) {
		// Runs on the main thread after disconnectAp has returned, so the saved SSID is removed
		// only once the controller's disconnect call is finished.
		owner.controller.removeSsid(jsonString);
		callback.returnDisconnectSuccess();
		super.onProgressUpdate(progress);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return disconnectInBackground(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		onDisconnectProgress(progress);
	}
}
