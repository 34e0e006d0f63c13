/*
 * Joins the phone to an SSID and reports the outcome as a map with "code" and "msg" entries.
 * connectToHotspot first returns 1007 at once if the current network already has that SSID.
 * Otherwise it disables the current network and registers a StateReceiver. It then enables a saved
 * configuration, found by findConfiguredNetwork, or adds an open one built by createConfiguration.
 * Finally it polls the receiver-set isConnAp flag about once a second. Each path that leaves the
 * polling loop unregisters the receiver, and the timeout and exception paths also re-enable the
 * network that was disabled.
 */
package com.evtatix.demo.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.tools.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WifiConnector {
	private static String logTag = "WifiConntroler";
	/**
	 * Set only by StateReceiver, on the main thread, and read by the polling loop in
	 * connectToHotspot.
	 */
	boolean isConnAp = false;

	public WifiConnector() {
	}

	/**
	 * Saved configurations store the SSID in quotes, so the match is against the quoted name. Any
	 * exception, including a null list from getConfiguredNetworks, is printed and gives null.
	 */
	private static WifiConfiguration findConfiguredNetwork(String ssid,
			WifiManager wifiManager) {
		try {
			Iterator<WifiConfiguration> localIterator = wifiManager
					.getConfiguredNetworks().iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					return null;
				}
				WifiConfiguration localWifiConfiguration = localIterator
						.next();
				if (!localWifiConfiguration.SSID.equals("\"" + ssid
						+ "\""))
					continue;
				return localWifiConfiguration;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建热点配置
	 * 
	 * @param ssid
	 *            ssid
	 * @param password
	 *            password
	 * @param type
	 *            type
	 */
	public static WifiConfiguration createConfiguration(String ssid,
			String password, String type,
			WifiManager wifiManager) {
		// A null or empty ssid gives null. type must not be null, and an empty type falls to the
		// open branch. password is wrapped in quotes as given. The bits are set by raw index on
		// the configuration's bit sets.
		Log.i(logTag, "SSID = " + ssid + " Password = ******"
				+ " Type = " + type);
		if ((ssid == null) || ssid.equals("")) {
			Log.e(logTag, "创建热点配置错误......");
			return null;
		}

		// Clearing first means each branch starts from empty sets.
		WifiConfiguration localWifiConfiguration = new WifiConfiguration();
		localWifiConfiguration.allowedAuthAlgorithms.clear();
		localWifiConfiguration.allowedGroupCiphers.clear();
		localWifiConfiguration.allowedKeyManagement.clear();
		localWifiConfiguration.allowedPairwiseCiphers.clear();
		localWifiConfiguration.allowedProtocols.clear();

		localWifiConfiguration.SSID = ("\"" + ssid + "\"");
		// type must not be null. It picks the security mode by substring, and WEP is
		// tested first, so a type naming both WEP and PSK is set up as WEP.
		if (type.contains("WEP")) {
			localWifiConfiguration.hiddenSSID = true;
			localWifiConfiguration.wepKeys[0] = ("\"" + password + "\"");
			localWifiConfiguration.allowedAuthAlgorithms.set(1);
			localWifiConfiguration.allowedGroupCiphers.set(3);
			localWifiConfiguration.allowedGroupCiphers.set(2);
			localWifiConfiguration.allowedGroupCiphers.set(0);
			localWifiConfiguration.allowedGroupCiphers.set(1);
			localWifiConfiguration.allowedKeyManagement.set(0);
			localWifiConfiguration.wepTxKeyIndex = 0;

		} else if (type.contains("WPA-PSK")
				|| type.contains("WPA2-PSK")) {
			Log.i(logTag, "====================" + ssid
					+ "=========================");
			localWifiConfiguration.preSharedKey = ("\"" + password + "\"");
			localWifiConfiguration.hiddenSSID = true;
			localWifiConfiguration.allowedAuthAlgorithms.set(0);
			localWifiConfiguration.allowedGroupCiphers.set(2);
			localWifiConfiguration.allowedKeyManagement.set(1);
			localWifiConfiguration.allowedPairwiseCiphers.set(1);
			localWifiConfiguration.allowedGroupCiphers.set(3);
			localWifiConfiguration.allowedPairwiseCiphers.set(2);
			localWifiConfiguration.status = 2;

		} else {
			localWifiConfiguration.allowedAuthAlgorithms.clear();
			localWifiConfiguration.allowedGroupCiphers.clear();
			localWifiConfiguration.allowedKeyManagement.clear();
			localWifiConfiguration.allowedPairwiseCiphers.clear();
			localWifiConfiguration.allowedProtocols.clear();
			localWifiConfiguration.SSID = ("\"" + ssid + "\"");
			localWifiConfiguration.allowedKeyManagement.set(0);
		}

		return localWifiConfiguration;
	}

	/**
	 * A connected mobile network wins and returns its type name. Otherwise the SSID of a connected
	 * Wi-Fi network is returned without quotes, and with neither connected the result is "".
	 */
	public static String getCurrentNetType(Context context) {
		WifiInfo localWifiInfo = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		String str = "";
		if ((mobileNetworkInfo != null) && (mobileNetworkInfo.isConnected()))
			str = mobileNetworkInfo.getTypeName();
		else if ((wifiNetworkInfo != null) && (wifiNetworkInfo.isConnected())
				&& (localWifiInfo != null)
				&& (localWifiInfo.getSSID() != null)) {
			str = localWifiInfo.getSSID().replace("\"", "");
		}
		Log.e(logTag, "===========getCurrentNetType==========" + str);
		return str;
	}

	/**
	 * Removes only the first saved configuration whose quoted SSID matches. A null context, or no
	 * match, does nothing.
	 */
	public static void removeNetworkBySsid(Context context,
			String ssid) {
		if (context == null)
			return;

		WifiManager localWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiConfiguration configuration = findConfiguredNetwork(ssid,
				localWifiManager);
		if (!(configuration == null)) {
			Log.i(logTag, "removeSsid:" + configuration.SSID);
			localWifiManager.removeNetwork(configuration.networkId);
		}

	}

	/**
	 * 手机连接到热点
	 * 
	 * @param context
	 * @param ssid
	 *            ssid
	 */
	public Map<String, String> connectToHotspot(Context context,
			String ssid) {
		Map<String, String> map = new HashMap<String, String>();

		StateReceiver receiver;

		if ((ssid == null) || (ssid.length() <= 0)) {
			map.clear();
			map.put("code", "2041");
			map.put("msg", "ssid 为空了");
			return map;
		}

		// Comparing with the current SSID lets a caller who is already on the hotspot skip the
		// disable and wait steps.
		String curNet = getCurrentNetType(context);
		if ((curNet != null) && (curNet.equals(ssid))) {
			Log.i(logTag, "系统热点跟要链接的热点相同了，认为链接成功");
			map.clear();
			map.put("code", "1007");
			map.put("msg", "热点加入成功");
			return map;
		}
		// 获取wifi管理对象
		WifiManager localWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = localWifiManager.getConnectionInfo();

		// The network ID that was active before is kept, so the timeout and exception paths can
		// re-enable it without connecting to it.
		int prevNetId = -1;
		if (info != null) {
			prevNetId = info.getNetworkId();
			Log.i(logTag, "禁用热点：" + info.getSSID());
			localWifiManager.disableNetwork(info.getNetworkId());
		}

		receiver = new StateReceiver(this, context, ssid);

		Log.d(logTag, "=============注册广播接收者==================");
		// Registering before enableNetwork means a CONNECTED broadcast that comes soon after is
		// not missed.
		registerStateReceiver(context, receiver);
		// 查找之前保存过的该热点配置
		WifiConfiguration tempConfig = findConfiguredNetwork(ssid,
				localWifiManager);
		if (tempConfig != null) {
			Log.i(logTag, "tempConfig 不为空说明之前链接过该热点");
			localWifiManager.enableNetwork(tempConfig.networkId, true);
		} else {
			// 添加新的链接
			WifiConfiguration localWifiConfiguration = createConfiguration(
					ssid, "", "", localWifiManager);
			int addNetwork = localWifiManager.addNetwork(localWifiConfiguration);
			Log.i(logTag, "热点创建成功，并开始加入 netid=" + addNetwork);
			localWifiManager.enableNetwork(addNetwork, true);

		}

		// 等待加入热点，最多约30秒
		for (int i = 0; i <= 30; i++) {
			try {
				Log.i(logTag, "等待加入热点 i=" + i);
				if (isConnAp && i > 2) {
					Log.e(logTag, "ip 获取成功，进入认证逻辑 isConnAp=" + isConnAp);
					String systemSSID = "";
					WifiInfo winfo = localWifiManager.getConnectionInfo();
					if (winfo != null && winfo.getSSID() != null) {
						systemSSID = winfo.getSSID().replace("\"", "");
						Log.i(logTag, "systemSSID=" + systemSSID);
						// The flag alone is not enough: the system's current SSID must also match,
						// so a different network joined later is not reported as success.
						if (ssid.equals(systemSSID)) {
							map.clear();
							map.put("code", "1007");
							map.put("msg", "热点加入成功");
							Log.d(logTag, "=============注销广播接收者=======热点加入成功==========");
							unregisterStateReceiver(context, receiver);
							return map;
						}

					}

				}
				if (i == 30) {
					map.clear();
					map.put("code", "2039");
					map.put("msg", "链接热点超时");
					Log.d(logTag, "=============注销广播接收者=======链接热点超时==========");
					unregisterStateReceiver(context, receiver);
					if (prevNetId != -1) {
						localWifiManager.enableNetwork(prevNetId, false);
					}

					return map;
				}
				// wait needs this object's monitor; the loop waits out the full second each time.
				synchronized (this) {
					this.wait(1000);
				}

			} catch (Exception e) {
				e.printStackTrace();
				map.clear();
				map.put("code", "2042");
				map.put("msg", "加入热点时发生异常");
				Log.d(logTag, "=============注销广播接收者=======加入热点时发生异常==========");
				unregisterStateReceiver(context, receiver);
				if (prevNetId != -1) {
					localWifiManager.enableNetwork(prevNetId, false);
				}
				return map;
			}
		}

		map.clear();
		map.put("code", "2043");
		map.put("msg", "创建热点失败");
		return map;
	}

	public void registerStateReceiver(Context context,
			BroadcastReceiver receiver) {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter
				.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		localIntentFilter.addAction("android.net.wifi.STATE_CHANGE");

		context.registerReceiver(receiver,
				localIntentFilter);
	}

	/**
	 * A null receiver is skipped.
	 */
	public void unregisterStateReceiver(Context context,
			BroadcastReceiver receiver) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

}
