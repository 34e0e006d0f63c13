/*
 * Logs the user off as an AsyncTask and reports the outcome to the SDK listener. The background
 * step first sends an offline notice to the server, then picks a provider-specific logout by
 * apType. Its boolean result reaches onPostExecute on the UI thread, which calls
 * onDisconnectSuccess or onDisconnectFail. The server notice only affects the log, never the
 * reported outcome.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.connect.amwifigo.AmWifiGoAuthenticator;
import com.evtatix.wifisdk.connect.baimi.BaiMiAuthenticator;
import com.evtatix.wifisdk.connect.hongkong.HongkongMtrAuth;
import com.evtatix.wifisdk.connect.hongkong.HongkongRedirectAuth;
import com.evtatix.wifisdk.connect.jinanlu.JinanluAuth;
import com.evtatix.wifisdk.connect.jp.Wi2Connector;
import com.evtatix.wifisdk.connect.rippletek.RippleTekAuth;
import com.evtatix.wifisdk.connect.soso.SoSoAuth;
import com.evtatix.wifisdk.connect.weimeng.WeimengAuth;
import com.evtatix.wifisdk.connect.woyun.WoYunConnector;
import com.evtatix.wifisdk.connect.wutong.WuTongConnector;
import com.evtatix.wifisdk.connect.xunshang.XunShangConnector;
import com.evtatix.wifisdk.connect.zhongchuanglian.ZhongChuangLianAuthProvider;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

class DisconnectTask extends AsyncTask<Integer, Void, Boolean> {
	final BusinessWifiConnector connector;
	final Context context;
	/**
	 * Selects which provider logout runs and whether the disconnect is reported as a success.
	 */
	final int apType;
	/**
	 * Receives the final success or failure callback.
	 */
	final SDK listener; 
	
	DisconnectTask(BusinessWifiConnector connector, Context context, int apType, SDK listener) {
		super();
		this.connector = connector;
		this.context = context;
		this.apType = apType;
		this.listener = listener;
	}

	/**
	 * Called from doInBackground, so the HTTP request and logout calls here run off the main
	 * thread. The params argument is not read.
	 */
	protected Boolean disconnect(Integer... params) {
		boolean success = true;

		//通知服务器用户下线
		Map<String, Object> disconnectMap = new HashMap<String, Object>();
		// The offline notice carries the user id, the stored token, the current time, a fixed
		// client version and os 0, serialized to JSON.
		disconnectMap.put("userId", LoginDataUtils.getUserId2(context));
		disconnectMap.put("token", WiFiinPreferences.getPreferenceString(context, "STRING_TOKEN"));
		disconnectMap.put("time", RequestDeviceInfo.getCurrentTime());
		disconnectMap.put("clientVersion", "2.7.12");
		disconnectMap.put("os", 0);
		ServerController httpclient = new ServerController();
		String disconnectJson = JsonUtils.toJson(disconnectMap);
		SDKServiceData proResultStr = httpclient.fetchLocalAccounts(disconnectJson);
		// The response is only checked for null to choose a log line; the outcome is decided by
		// apType alone.
		if (proResultStr != null) {
			Log.i(BusinessWifiConnector.logTag, "wifiinLogoff success ");
		} else {
			Log.i(BusinessWifiConnector.logTag, "wifiinLogoff fail ");
		}


		// Each matching provider branch builds a fresh authenticator and calls logout(context).
		// The returned code is at most logged, and success stays true whatever it is.
		if (apType == 30001) {
			WoYunConnector tWoYunConnector = new WoYunConnector(context);
			int dResult = tWoYunConnector.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + dResult);
			success = true;

		} else if (apType == 30002) {
			BaiMiAuthenticator baiMiAuth=new BaiMiAuthenticator();
			  int baiMiDisconnect=baiMiAuth.logout(context);
			  Log.i(BusinessWifiConnector.logTag, "disConnect result = " + baiMiDisconnect);
			  success = true;

		} else if (apType == 30003) {
			SoSoAuth tSoSoAuth = new SoSoAuth(context);
			int tDisAmWifiResult = tSoSoAuth.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + tDisAmWifiResult);
			success = true;
		} else if (apType == 30005) {
			XunShangConnector xunshangConnector = new XunShangConnector(context);
			int dResult = xunshangConnector.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + dResult);
			success = true;

		} else if (apType == 30006) {
			ZhongChuangLianAuthProvider ztAuthProvider = new ZhongChuangLianAuthProvider(context);
			int dResult = ztAuthProvider.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + dResult);
			success = true;
		} else if (apType == 30008) {
			RippleTekAuth rippleTekAuth = new RippleTekAuth(context);
			int tRippleTekLogout = rippleTekAuth.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + tRippleTekLogout);
			success = true;
		}else if (apType == 30009) {
			JinanluAuth jinanluAuth = new JinanluAuth(context);
			int tJinanluLogout = jinanluAuth.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + tJinanluLogout);
			success = true;
		}else if(apType == 30010){
			// Unlike most branches, this logout's return value is not logged.
			WeimengAuth mWeimeng = new WeimengAuth(context);
			mWeimeng.logout(context);
			success = true;
		}
		else if (apType == 30704) {
			AmWifiGoAuthenticator amWifiGoAuthenticator = new AmWifiGoAuthenticator(context);
			int tDisAmWifiResult = amWifiGoAuthenticator.logout(context);
			Log.i(BusinessWifiConnector.logTag, "disConnect result = " + tDisAmWifiResult);
			success = true;
		} else if (apType == 30702) {
			// 30702 counts as a successful disconnect without any logout call.
			success = true;
		} else if (apType == 30705) {
			HongkongMtrAuth hongkongMtrAuth = new HongkongMtrAuth();
			hongkongMtrAuth.logout(context);
			success = true;
		} else if (apType == 30706
				|| apType == 30707) {
			HongkongRedirectAuth hongkongRedirectAuth = new HongkongRedirectAuth(context);
			hongkongRedirectAuth.logout(context);
			success = true;
		} else if (apType == 30801) {
			Wi2Connector connector = new Wi2Connector();
			connector.logout(context);
			success = true;
		} else if (apType == 30013){
			WuTongConnector wuTongConnector = new WuTongConnector(context);
			wuTongConnector.logout(context);
			success = true;
		}
		else if (apType >= 40001 && apType < 60000) {
			success = true;
		} else {
			// Types not listed above, such as 30004 or 30007, report failure.
			success = false;
		}

		return success;
	}

	/**
	 * Runs on the UI thread via onPostExecute. true calls onDisconnectSuccess and false calls
	 * onDisconnectFail.
	 */
	protected void notifyResult(Boolean result) {
		if (result) {
			listener.onDisconnectSuccess();
		} else {
			listener.onDisconnectFail();
		}

		super.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return disconnect(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

}
