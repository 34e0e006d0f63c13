/*
 * Listens, while a connect attempt runs, for Wi-Fi network state broadcasts and for the SDK's own
 * progress action. A CONNECTED state whose current SSID matches the target sets the connected flag
 * on the shared portal controller, reached through the task's owner. The SDK action is forwarded
 * to the callback as progress code 1003.
 */
package com.evtatix.demo.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.common.SdkConstants;

/**
 * 认证请求状态接收器<br>
 */
class AuthStateReceiver extends BroadcastReceiver {

	private final OperateConnectTask task;
	private final SDK callback;
	private final String ssid;

	AuthStateReceiver(OperateConnectTask task, String ssid, SDK callback2) {
		this.task = task;
		this.callback = callback2;
		this.ssid = ssid;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		/* WiFi连接状态获取，判断是否已被用户连接上 */
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			NetworkInfo.State state = networkInfo.getState();
			WifiInfo connectInfo = task.wifiManager.getConnectionInfo();
			if (state == NetworkInfo.State.CONNECTED && connectInfo != null
					&& connectInfo.getSSID() != null) {
				// Android reports the SSID wrapped in double quotes, so "\"Cafe\"" becomes "Cafe"
				// before it is compared with the bare name held here.
				if (connectInfo.getSSID().replace("\"", "").equals(ssid)) {
					// 热点已被连接
					task.owner.controller.connected = true;
				}
			}
		} else if (SdkConstants.wifiinPrefixFormat.equals(action)) {
			callback.onConnectProgress(1003, "正在向运营商发起认证请求");
		}
	}
}
