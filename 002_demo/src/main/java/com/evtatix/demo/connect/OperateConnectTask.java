/*
 * Runs one hotspot authentication as an AsyncTask. The background step checks the hotspot's
 * regional scope, registers AuthStateReceiver, points the shared WifiPortalController at the SSID
 * and type, and keeps the error map from connectApWithReport. It publishes progress 1, or 0 when
 * the hotspot is out of scope. The main-thread progress step unregisters the receiver and turns
 * each map entry into an SDK callback, saving the connection mode in preferences on success and
 * clearing it otherwise.
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class OperateConnectTask extends AsyncTask<Integer, Integer, Boolean> {

	/**
	 * The shared singleton owner; this task mutates its controller, and AuthStateReceiver reaches
	 * the controller through this field.
	 */
	final OperateWiFiController owner;
	private final Context context;
	private final int apType;
	private final String ssid;
	private final String apKey;
	private final SDK callback;

	private AuthStateReceiver receiver;
	/**
	 * Written in the background and read in handleProgress; publishProgress is called only after
	 * the assignment, so the main thread sees the final map.
	 */
	private Map<Integer, String> errors;

	/**
	 * Package-visible so AuthStateReceiver can read the current connection info.
	 */
	WifiManager wifiManager;
	
	OperateConnectTask(OperateWiFiController owner, SDK sdk, Context mContext, String apKey, String ssid, int apType) {
		this.owner = owner;
		this.callback = sdk;
		this.context = mContext;
		this.apKey = apKey;
		this.ssid = ssid;
		this.apType = apType;

		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		
		receiver = null;
		errors = null;
	}

	// 向服务器批量上传，并执行异步上传
	private void reportPendingData() {
		// Skips when nothing is pending. The batch is serialized before the queue is cleared, so
		// the upload thread receives every entry that was queued.
		if (owner.controller != null && owner.controller.notifyConnection != null
				&& !owner.controller.notifyConnection.isEmpty()) {
			String data = JsonUtils.toJson2(owner.controller.notifyConnection);
			owner.controller.notifyConnection.cliear();

			new Thread(new SendNotifyRunnable(data)).start();
		}
	}

	/**
	 * 注册接收器，以接收认证请求的状态
	 */
	private void registerReceiver(Context context) {
		Log.d(OperateWiFiController.TAG, "=============注册广播接收者==================");

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(SdkConstants.wifiinPrefixFormat);

		// Reuses an existing receiver. unregisterReceiver sets it back to null, so each
		// registration pairs with one unregistration.
		if (receiver == null)
			receiver = new AuthStateReceiver(this, ssid, callback);

		context.registerReceiver(receiver, filter);
	}

	/**
	 * 注销广播接收者
	 */
	private void unregisterReceiver(Context context) {
		Log.d(OperateWiFiController.TAG, "=============注销广播接收者==================");

		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 向运营商发起认证请求
	 */
	protected Boolean authenticate(Integer... params) {
		// Only command 1 does any work. Any other value returns true without publishing progress,
		// so no callback reaches the SDK.
		switch (params[0]) {
		case 1:
			if (owner.isInScope(context, String.valueOf(apType))) {
				registerReceiver(context);

				owner.controller.init(context);
				owner.controller.ssid = ssid;
				owner.controller.ssidType = apType;
				errors = owner.controller.connectApWithReport(apKey);

				publishProgress(new Integer[] { 1 });
			} else {
				publishProgress(new Integer[] { 0 });
			}

			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * 处理认证结果
	 */
	protected void handleProgress(Integer... progress) {
		switch (progress[0]) {
		// The out-of-scope path never registered the receiver, so there is nothing to unregister
		// here.
		case 0:
			this.callback.returnFailReasion(2050, "暂不支持当前热点在当前地域认证链接");
			break;
		case 1:
			unregisterReceiver(context);

			// Every entry produces its own callback, so a map with several keys calls the SDK
			// several times. Key 1005 stores, for example,
			// {"ssid":"Cafe","apid":"30001","apType":"1"} under link_SDK_status and reports
			// success. Any other key clears the preference and forwards that key and message as
			// the failure.
			if (errors != null && errors.size() > 0) {
				Iterator<Integer> iterator = errors.keySet().iterator();
				while (iterator.hasNext()) {
					Integer key = iterator.next();
					Log.i(OperateWiFiController.TAG, "key=" + key + " value=" + errors.get(key));

					// 连接成功时
					if (key == 1005) {
						Log.e(OperateWiFiController.TAG, "============使用WiFiin方式连接============");

						// 向服务器批量上传
						reportPendingData();

						// 保存当前的连接方式
						Map<String, String> wifiStatusMap000 = new HashMap<String, String>();
						wifiStatusMap000.put("ssid", ssid);
						// The "apid" entry holds the hotspot type number as text.
						wifiStatusMap000.put("apid", new StringBuilder(String
								.valueOf(apType)).toString());
						wifiStatusMap000.put("apType", "1");

						String wifiStatusStr000 = JsonUtils
								.mapToJson(wifiStatusMap000);
						Log.i(OperateWiFiController.TAG, "存下SDK状态jsonString=" + wifiStatusStr000);
						WiFiinPreferences.setPreferenceString(context,
								"link_SDK_status", wifiStatusStr000);

						callback.returnSuccess(ssid, apType, 1, true, false);
					} else {// 3.不满足条件时
						WiFiinPreferences.setPreferenceString(context,
								"link_SDK_status", "");
						callback.returnFailReasion(key, errors.get(key));
					}
				}
			} else {// 5.认证失败
				// A null or empty map counts as failure 2022.
				WiFiinPreferences.setPreferenceString(context,
						"link_SDK_status", "");
				callback.returnFailReasion(2022, "认证失败，请重试");
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return authenticate(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

}
