package com.evtatix.demo.connect;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.demo.sdk.IWifiinWifiCallback;
import com.evtatix.demo.sdknet.ServerApiClient;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人wifi连接: joins a network by its password (no portal), on a thread of its own since joining
 * waits up to about 30 s. When the user shares it, the network is then posted to the server and
 * the reply handed to the callback's shareBack.
 */
class WifiController {
	static String logTag = "WifiController";

	static void connect(final SDK sdk, final Context context, final String ssid, final int apid, final String psk,
			final String capabilities, final String mac, final int businessType, final String latitude,
			final String longitude, final boolean isShare, final IWifiinWifiCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				join(sdk, context, ssid, apid, psk, capabilities, mac, businessType, latitude, longitude, isShare, callback);
			}
		}).start();
	}

	/**
	 * A saved configuration of the SSID is replaced by one with the given password; the result
	 * goes to the SDK as apType 3 (1005) or as the join's error code (2027 when the system refuses
	 * the configuration, 2039 on timeout).
	 */
	static void join(SDK sdk, Context context, String ssid, int apid, String psk, String capabilities, String mac,
			int businessType, String latitude, String longitude, boolean isShare, IWifiinWifiCallback callback) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration old = CommonUtils.findConfiguredNetwork(ssid, wifiManager);
		if (old != null) {
			wifiManager.removeNetwork(old.networkId);
		}
		WifiConfiguration config = CommonUtils.createWifiConfiguration(ssid, psk,
				capabilities == null ? "" : capabilities, wifiManager);
		if (config == null || wifiManager.addNetwork(config) == -1) {
			sdk.returnFailReasion(2027, "密码错误");
			return;
		}
		sdk.onConnectProgress(1003, "正在加入热点");
		Map<String, String> joined = new WifiConnector().connectToHotspot(context, ssid);
		if (!"1007".equals(joined.get("code"))) {
			WifiConnector.removeNetworkBySsid(context, ssid);
			sdk.returnFailReasion(Integer.valueOf(joined.get("code")), joined.get("msg"));
			return;
		}
		sdk.returnSuccess(ssid, apid, 3, true, false);
		if (isShare) {
			ShareWifiResult result = share(context, ssid, apid, psk, capabilities, mac, businessType, latitude, longitude);
			if (callback != null) {
				callback.shareBack(result);
			}
		}
	}

	/**
	 * Posts the joined network to the server; an accepted share (status 1) is also kept in the
	 * local share list. No reply gives status 0 with a failure message.
	 */
	static ShareWifiResult share(Context context, String ssid, int apid, String psk, String security, String mac,
			int businessType, String latitude, String longitude) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", LoginDataUtils.getUserId2(context));
		map.put("token", LoginDataUtils.getToken2(context));
		map.put("apid", apid);
		map.put("apType", 3);
		map.put("ssid", ssid);
		map.put("psk", psk);
		map.put("security", security);
		map.put("mac", mac == null ? "" : mac.replace(":", "").toLowerCase());
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("bussinessType", businessType);
		map.put("os", 0);
		map.put("time", DeviceInfo.getCompactTimestamp());
		ShareWifiResult result = new ServerApiClient().shareWifi(JsonUtils.mapToJson(map));
		if (result == null) {
			result = new ShareWifiResult();
			result.setStatus(0);
			result.setMsg("热点分享失败！");
		} else if (result.getStatus() == 1) {
			new WifiDbManager(context, SdkConstants.databasePathFormat).saveShareWifi(apid, latitude, longitude, "",
					psk, security, mac, ssid, 1, 3, WiFiinPreferences.getPreferenceInt(context, "nearbyWifiUpdataNumber", 1));
		}
		Log.i(logTag, "share " + ssid + " status=" + result.getStatus());
		return result;
	}
}
