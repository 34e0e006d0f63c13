/*
 * Logs the user out in the background. It first posts the stored user id, token and a compact
 * timestamp as JSON to the server, then calls logout on the portal authenticator chosen by the
 * network type code. onPostExecute maps the boolean result to the SDK's disconnect success or fail
 * callback on the main thread. The server reply and each authenticator's logout code are only
 * logged, so the result depends on the type code alone.
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.connect.amwifigo.AmWifiGoAuth;
import com.evtatix.demo.connect.baimi.BaimiConnector;
import com.evtatix.demo.connect.jiluyou.JiluyouPortal;
import com.evtatix.demo.connect.soso.SoSoAuthenticator;
import com.evtatix.demo.connect.woyun.WoYunAuthenticator;
import com.evtatix.demo.connect.xunshang.XunShangAuthenticator;
import com.evtatix.demo.connect.zhongchuanglian.ZhongChuangLianAuth;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

class DisconnectTask extends AsyncTask<Integer, Integer, Boolean> {

	private final Context context;
	private final int netType;
	private final SDK sdk;

	DisconnectTask(Context context, int net_type, SDK sdk) {
		this.context = context;
		this.netType = net_type;
		this.sdk = sdk;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		Map<String, Object> mapData = new HashMap<String, Object>();
		mapData.put("userId", LoginDataUtils.getUserId2(context));
		mapData.put("token", WiFiinPreferences.getPreferenceString(context,
				"STRING_TOKEN"));
		mapData.put("time", DeviceInfo.getCompactTimestamp());
		String jsonString = JsonUtils.mapToJson(mapData);
		// The server reply is checked only for null to pick a log line; it does not change what
		// the task returns.
		if (new ServerController().getAccountInfo(jsonString) != null) {
			Log.i(BusinessWiFiController.logTag, "wifiinLogoff success ");
		} else {
			Log.i(BusinessWiFiController.logTag, "wifiinLogoff fail ");
		}
		// Each of 30001, 30002, 30003, 30005, 30006, 30007 and 30704 builds a fresh authenticator
		// and returns true whatever its logout code is. 30702 returns true with no portal call,
		// and any other code, for example 30004, falls through to false.
		if (this.netType == 30001) {
			//wo yun
			WoYunAuthenticator mWoYunAuthenticator = new WoYunAuthenticator();
			int disConnectResutl = mWoYunAuthenticator.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);

			return true;
		} else if (this.netType == 30002) {
			// bai mi
			BaimiConnector mConnector = new BaimiConnector();
			int disConnectResutl = mConnector.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);
			return true;
		} else if (this.netType == 30003) {
			//so so
			SoSoAuthenticator mSoSoAuthenticator = new SoSoAuthenticator();
			int disConnectResutl = mSoSoAuthenticator.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);
			return true;
		} else if (this.netType == 30005) {
			//xun shang
			XunShangAuthenticator mXunShangAuthenticator = new XunShangAuthenticator();
			int disConnectResutl = mXunShangAuthenticator.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);
			return true;
		} else if (this.netType == 30006) {
			//ZhongChuangLianAuth
			ZhongChuangLianAuth mAuth = new ZhongChuangLianAuth();
			int disConnectResutl = mAuth.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);
			return true;
		} else if (this.netType == 30007) {
			//jiluyou
			JiluyouPortal mJiluyouPortal = new JiluyouPortal();
			int disConnectResutl = mJiluyouPortal.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);
			return true;
		} else if (this.netType == 30704) {
			//AmWifiGo
			AmWifiGoAuth auth = new AmWifiGoAuth();
			int disConnectResutl = auth.logout(context);
			Log.i(BusinessWiFiController.logTag, "disConnect result = " + disConnectResutl);
			return true;
		} else if (this.netType == 30702) {
			return true;
		}

		// Reached only for unlisted type codes, which makes onPostExecute report a disconnect
		// failure.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the main thread after doInBackground: true calls returnDisconnectSuccess, false
		// calls returnDisconnectFail.
		if (result) {
			this.sdk.returnDisconnectSuccess();
		} else {
			this.sdk.returnDisconnectFail();
		}
		super.onPostExecute(result);
	}
}
