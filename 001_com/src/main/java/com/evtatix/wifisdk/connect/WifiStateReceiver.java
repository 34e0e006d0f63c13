/*
 * Receives broadcasts while a WifiConnectTask is logging in. When the network reaches CONNECTED on
 * the task's SSID, it marks the owner's scopeController as connected. It also relays the SDK's
 * custom action as progress code 1003.
 */
package com.evtatix.wifisdk.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.wifisdk.common.AppConstants;

class WifiStateReceiver extends BroadcastReceiver {
	final WifiConnectTask task;

	WifiStateReceiver(WifiConnectTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			// 如果是连接状态发生改变
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				NetworkInfo.State state = info.getState();
				if (state == NetworkInfo.State.CONNECTED) {
					WifiInfo wifiInfo = task.wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						if (wifiInfo.getSSID() != null) {
							// Android reports SSIDs wrapped in double quotes, so they are removed
							// before comparing. Both this SSID and WifiConnector.getCurrentNetType
							// must equal task.ssid, and connected is only ever set to true here.
							String wSsid = wifiInfo.getSSID().replace("\"", "");
							if (wSsid.equals(task.ssid) && WifiConnector.getCurrentNetType(task.context).equals(task.ssid)) {
								task.owner.scopeController.connected = true;
							}
						}
					}
				}
			}
		} else if (AppConstants.WIFIIN_DIR_FORMAT.equals(action)) {
			task.sdk.notifyConnectProgress(1003, "正在向运营商发起认证请求");
		}

	}

}
