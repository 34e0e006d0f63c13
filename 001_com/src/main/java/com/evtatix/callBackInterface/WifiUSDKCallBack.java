/*
 * Turns a Wi-Fi connection listener's events into app actions. Connection status events become
 * broadcasts whose connectCode extra maps the listener's result codes to the app's own codes.
 * Wi-Fi list responses are deduplicated by SSID and stored in the Cache. One shared instance keeps
 * the Context from the first getInstance call, and later calls ignore their argument. The
 * remaining listener methods do nothing.
 */
package com.evtatix.callBackInterface;

import android.content.Context;
import android.content.Intent;

import com.melrelix.FreeWiFiModel;
import com.melrelix.IWificonnectListener;
import com.evtatix.common.util.Log;
import com.evtatix.tools.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：Wifi+sdk回调
 */

public class WifiUSDKCallBack implements IWificonnectListener {

	private String tag = "WifiUSDKCallBack";
	private static WifiUSDKCallBack wifiUSDKCallBack;
	private Context mContext;

	private WifiUSDKCallBack(Context context) {
		this.mContext = context;
	}

	public static WifiUSDKCallBack getInstance(Context context) {
		if (wifiUSDKCallBack == null) {
			synchronized (WifiUSDKCallBack.class) {
				if (wifiUSDKCallBack == null) {
					wifiUSDKCallBack = new WifiUSDKCallBack(context);
				}
			}
		}
		return wifiUSDKCallBack;
	}
	
	
	@Override
	public void onConnectStatus(String ssid, String connectState, int code, String message, int level) {
		Log.w(tag, "执行了onConnectStatus 查询连接状态");
		// Any of these nulls returns before a broadcast is sent.
		if (mContext == null || ssid == null || connectState == null)
			return;
		final Intent intent = new Intent();
		intent.setAction("com.android.wifiin.ACTION_WIFIU_STEP"); 
		HashMap<String, String> map = new HashMap<String, String>();
		// 0 成功，其余为各个错误码
		switch (code) {
		case 0:
			Log.d(tag, "ssid === " + ssid + "  connectState === " + connectState + " code === " + code + "  message === " + message + " level === "
					+ level);
			intent.putExtra("connectCode", 1005);
			intent.putExtra("message", connectState);
			break;
		case 101:
		case 102:
		case 212:
			Log.d(tag, "ssid === " + ssid + "  connectState === " + connectState + " code === " + code + "  message === " + message + " level === "
					+ level);
			intent.putExtra("connectCode", 2033);
			intent.putExtra("message", message);


			break;
		case 103:
			Log.d(tag, "ssid === " + ssid + "  connectState === " + connectState + " code === " + code + "  message === " + message + " level === "
					+ level);
			intent.putExtra("connectCode", 2041);
			intent.putExtra("message", message);


			break;
		case 104:
			Log.d(tag, "ssid === " + ssid + "  connectState === " + connectState + " code === " + code + "  message === " + message + " level === "
					+ level);
			intent.putExtra("connectCode", 2042);
			intent.putExtra("message", message);


			break;
		case 201:
		case 202:
		case 203:
		case 204:
		case 206:
		case 207:
		case 208:
		case 209:
		case 210:
		case 211:

			Log.d(tag, "ssid === " + ssid + "  connectState === " + connectState + " code === " + code + "  message === " + message + " level === "
					+ level);
			intent.putExtra("connectCode", 1003);
			intent.putExtra("message", connectState);
			break;
		case 205:

			Log.d(tag, "ssid === " + ssid + "  connectState === " + connectState + " code === " + code + "  message === " + message + " level === "
					+ level);
			intent.putExtra("connectCode", 2044);
			intent.putExtra("message", connectState);


			break;
		// Unlisted codes still broadcast, but without connectCode or message extras.
		default:
			break;
		}
		Log.d(tag, "intent 发送广播之前的日志");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void OnWiFiEnable(boolean arg0) {

	}

	/**
	 * 请求Wi-Fi列表回调，按ssid去重后写入缓存
	 */
	@Override
	public void onWifiListResponse(int arg0, String arg1, List arg2) {
		// Deduplicates the caller's list in place. For each index i, later entries with an equal
		// ssid are removed, and j steps back so the element shifted into the gap is checked.
		// Example: ssids A, B, A, C leave A, B, C.
		if (arg2 != null) {
			// Only a non-empty ArrayList is processed; other List types are ignored.
			if (arg2.size() > 0 && arg2 instanceof ArrayList) {
				ArrayList list = (ArrayList) arg2;
				for (int i = 0; i < list.size(); i++) {
					FreeWiFiModel model = (FreeWiFiModel) list.get(i);
					for (int j = i + 1; j < list.size(); j++) {
						FreeWiFiModel model1 = (FreeWiFiModel) list.get(j);
						if (model.ssid.equals(model1.ssid)) {
							list.remove(model1);
							j--;
						}
					}
				}
				List<FreeWiFiModel> wifiList = Cache.getInstance().getWifiUApList(mContext);
				if (wifiList != null) {
					// The cache is rewritten only when it lacks some entry, judged by
					// FreeWiFiModel equals; a cached list holding all entries plus extras is kept
					// as is.
					if (!wifiList.containsAll(list)) {// 未全部包含时更新缓存
						Cache.getInstance().setWifiUApList(mContext, list);
					}
				} else {
					// No cached list yet, so the deduplicated list is stored.
					Cache.getInstance().setWifiUApList(mContext, list);
				}
			}
		}

	}

	@Override
	public void OnScanOver() {
	}

	@Override
	public void OnMobileNetConnect() {


	}
	

}
