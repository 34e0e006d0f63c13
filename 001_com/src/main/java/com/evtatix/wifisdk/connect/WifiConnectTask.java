/*
 * Runs one WiFiin portal login as an AsyncTask. doInBackground registers a WifiStateReceiver,
 * prepares the owner's scopeController with this ssid and apId, and calls connectToAp.
 * onPostExecute then unregisters the receiver, stores or clears the "link_SDK_status" preference,
 * and reports success or failure to the SDK. The scopeController is shared: this task writes ssid
 * and apId, while the receiver sets connected during the login. On success, any pending notify
 * data is serialized, cleared and sent on its own thread.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.evtatix.wifisdk.common.AppConstants;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

class WifiConnectTask extends AsyncTask<Integer, Void, Map> {
	final Context context;
	final int apId;
	final String ssid;
	final String account;
	final String token;
	final SDK sdk;

	WifiManager wifiManager;
	/**
	 * It is null when not registered, and it is reset to null on unregister so the next
	 * registration builds a new receiver.
	 */
	private WifiStateReceiver stateReceiver = null;
	final WifiOperateController owner;

	WifiConnectTask(WifiOperateController owner, Context context, int apId, String ssid, String account, String token, SDK sdk) {
		super();
		this.owner = owner;
		this.context = context;
		this.apId = apId;
		this.ssid = ssid;
		this.account = account;
		this.token = token;
		this.sdk = sdk;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The queue is serialized before it is cleared and then sent on a new thread, so this
	 * UI-thread call never waits on the network. A null or empty queue sends nothing.
	 */
	private void sendPendingNotify() {
		if (owner.scopeController != null) {
			if (owner.scopeController.notifyConnection != null && !owner.scopeController.notifyConnection.isEmpty()) {
				String sendInfo = JsonUtils.toJson(owner.scopeController.notifyConnection);
				DebugLog.logInfo(WifiOperateController.TAG, "notify = " + sendInfo);
				owner.scopeController.notifyConnection.cliear();
				new Thread(new NotifySendTask(this, sendInfo)).start();
			}
		}
	}

	private void registerWifiReceiver(Context context) {
		Log.d(WifiOperateController.TAG, "=============注册广播接收者==================");
		IntentFilter intentFilter;
		intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// The second action lets the receiver forward a progress notice to the SDK.
		intentFilter.addAction(AppConstants.WIFIIN_DIR_FORMAT);
		if (stateReceiver == null) {
			stateReceiver = new WifiStateReceiver(this);
		}
		context.registerReceiver(stateReceiver, intentFilter);
	}

	private void unregisterWifiReceiver(Context context) {
		Log.d(WifiOperateController.TAG, "=============注销广播接收者==================");
		if (stateReceiver != null) {
			if (context != null) {
				context.unregisterReceiver(stateReceiver);
			}
			stateReceiver = null;
		}
	}

	/**
	 * The receiver is registered before login so WifiStateReceiver can set connected while
	 * connectToAp runs. It is unregistered in handleResult.
	 */
	protected Map connect(Integer... params) {
		registerWifiReceiver(context);
		Map<String, Object> resultMap;
		// An apId outside the owner's scope returns code 2050 without touching scopeController.
		// The receiver stays registered until handleResult removes it in either case.
		if (owner.isAddressInScope(context, String.valueOf(apId))) {

			// 准备环境
			owner.scopeController.init(context);

			// 保存当前的信息
			owner.scopeController.ssid = ssid;
			owner.scopeController.apId = apId;

			// 尝试登陆
			resultMap = owner.scopeController.connectToAp(account, token);
		} else {
			resultMap = new HashMap<String, Object>();
			resultMap.put("code", 2050);
		}
		return resultMap;
	}

	protected void handleResult(Map result) {
		unregisterWifiReceiver(context);
		// The map must carry an Integer under "code", or unboxing fails.
		int code = (Integer) result.get("code");
		// Codes 1005 and 1010 both count as success. For example, ssid "Cafe" and apId 12 store
		// {"ssid":"Cafe","apid":"12","apType":"1"}.
		if (code == 1005 || code == 1010) {
			Map<String, String> statusMap = new HashMap<String, String>();
			statusMap.put("ssid", ssid);
			statusMap.put("apid", apId + "");
			statusMap.put("apType", "1");
			String jsonString = JsonUtils.toJson(statusMap);
			Log.i(WifiOperateController.TAG, SdkUtils.encryptString("存下SDK状态jsonString=" + jsonString, false));
			WiFiinPreferences.setPreferenceString(context, "link_SDK_status", jsonString);
			String nation = SdkUtils.getPortalNation(context);
			sendPendingNotify();
			Log.e(WifiOperateController.TAG, "============使用WiFiin方式连接============");
			sdk.handleConnectSuccess(context, ssid, apId, 1, true, code, false, nation, token, "");
		} else {
			WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "");
			String nation = SdkUtils.getPortalNation(context);
			// Codes 2009 and 2015 pass the map's own "msg" with category 2. Every other failure
			// uses AppConstants.getErrorMessage(code) with category 3.
			if (code == 2009 || code == 2015) {
				sdk.handleConnectFailure(context, ssid, code, (String) result.get("msg"), nation, 2, token, "");
			} else {
				sdk.handleConnectFailure(context, ssid, code, AppConstants.getErrorMessage(code), nation, 3, token, "");
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected Map doInBackground(Integer... params) {
		return connect(params);
	}

	@Override
	protected void onPostExecute(Map result) {
		handleResult(result);
	}
}
