/*
 * Runs the scope controller's `init` and `disconnectWifi` for one SSID on a background thread. It
 * then uses `publishProgress`, so the SDK's `onDisconnectSuccess` runs on the main thread.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Disconnects the hotspot in the background, then notifies the SDK.
 */
class HotspotConnectTask extends AsyncTask<Integer, Integer, Boolean> {
	final WifiOperateController controller;
	final Context context;
	final String ssid;
	final SDK sdk;
	
	HotspotConnectTask(WifiOperateController controller, Context context, String ssid, SDK sdk) {
		this.controller = controller;
		this.context = context;
		this.ssid = ssid;
		this.sdk = sdk;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		controller.scopeController.init(context);
		controller.scopeController.disconnectWifi(context, false, ssid);
		// This hands control to `onProgressUpdate` on the main thread; the value 1 itself is not
		// read there.
		publishProgress(1);
		return true;
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		sdk.onDisconnectSuccess();
		super.onProgressUpdate(values);
	}
}
