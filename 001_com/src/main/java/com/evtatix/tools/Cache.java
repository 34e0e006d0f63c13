package com.evtatix.tools;

import android.content.Context;

import com.melrelix.FreeWiFiModel;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.wifisdk.entity.Ap;

import java.util.List;

/**
 * 用户缓存: the signed-in user's id and token, and the temporary id of a sign-in still being
 * merged, in the app's key-value store, where screens also read them as "userId" and
 * "STRING_TOKEN".
 */
public class Cache {

	private static Cache instance;

	public static synchronized Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	public int getUserId(Context context) {
		return parseInt(Utils.queryString(context, "userId"));
	}

	public void setUserId(Context context, int userId) {
		Utils.saveString(context, "userId", String.valueOf(userId));
	}

	public String getToken(Context context) {
		return Utils.queryString(context, "STRING_TOKEN");
	}

	public void setToken(Context context, String token) {
		Utils.saveString(context, "STRING_TOKEN", token);
	}

	public int getTemporaryUserId(Context context) {
		return parseInt(Utils.queryString(context, "temporaryUserId"));
	}

	public void setTemporaryUserId(Context context, int temporaryUserId) {
		Utils.saveString(context, "temporaryUserId", String.valueOf(temporaryUserId));
	}

	/**
	 * 附近热点：服务器为扫描结果认出的热点，按ssid查到的那个，没有时为null
	 */
	public Ap getApType(Context context, String ssid) {
		for (Ap ap : WifiinJsonUtils.jsonToList(Utils.queryString(context, "apList"), Ap[].class)) {
			if (ssid.equals(ap.getSsid())) {
				return ap;
			}
		}
		return null;
	}

	public void setApList(Context context, List<Ap> apList) {
		Utils.saveString(context, "apList", WifiinJsonUtils.ObjToJson(apList));
	}

	/**
	 * Wi-Fi+ SDK 给出的免费热点，没有存过时为null
	 */
	public List<FreeWiFiModel> getWifiUApList(Context context) {
		String json = Utils.queryString(context, "wifiUApList");
		return json == null || json.length() == 0 ? null : WifiinJsonUtils.jsonToList(json, FreeWiFiModel[].class);
	}

	public void setWifiUApList(Context context, List<FreeWiFiModel> list) {
		Utils.saveString(context, "wifiUApList", WifiinJsonUtils.ObjToJson(list));
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
