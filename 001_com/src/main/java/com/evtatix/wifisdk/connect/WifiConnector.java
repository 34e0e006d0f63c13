/*
 * Joins a Wi-Fi hotspot through `WifiManager` and waits for the join to finish.
 * `connectWithCredentials` disables any other current network and registers a `SupplicantReceiver`
 * built with `this`. It then enables a saved configuration found by `findExistingConfig` or adds
 * one built by `createConfig`, and polls about once a second. The loop reads the instance fields
 * `isConnAp` and `connectErrorCode` to decide between success and wrong password. Static helpers
 * read the current network name and a scanned BSSID, and classify encryption strings.
 */
package com.evtatix.wifisdk.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.tools.Log;

import java.util.Iterator;
import java.util.List;

/*
向外通连接类
 */
public class WifiConnector{
	static String logTag = "WifiConntroler"; 
	/**
	 * True once the target network is seen as joined. It gates the success and wrong-password
	 * checks in the wait loop, and the loop itself may also set it.
	 */
	boolean isConnAp = false;
	/**
	 * The wait loop treats -2 as a wrong password.
	 */
	int connectErrorCode = 0;
    
	/**
	 * Returns the first saved configuration whose unquoted SSID equals `ssid` and whose security
	 * matches `encrypt`. A secure type needs a key-management bit other than NONE set, and an open
	 * type needs none. Example: `Cafe` with `WPA2-PSK` matches a saved `"Cafe"` with `WPA_PSK`,
	 * but not an open `Cafe`. Null inputs, no saved networks, no match or any exception give null.
	 */
	public static WifiConfiguration findExistingConfig(String ssid, String encrypt, WifiManager wifiMgr) {
		WifiConfiguration config = null;
		try {
			if (ssid != null && wifiMgr != null) {
				Log.e(logTag, "==========isExsits=======1====================");
				WifiConfiguration temp = null;
				List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
				if (configs != null && configs.size() > 0) {
					Iterator<WifiConfiguration> it = configs.iterator();

					while (it.hasNext()) {
						temp = it.next();
						if (temp != null && ssid.equals(temp.SSID.replaceAll("\"", ""))) {
							Log.e(logTag, "=========isExsits==========2==================");
							if (isSecureType(encrypt) && hasKeyManagement(temp) || !isSecureType(encrypt) && !hasKeyManagement(temp)) {
								Log.e(logTag, "=======isExsits============3==================");
								config = temp;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
	
	/**
	 * Builds an unsaved configuration with the quoted SSID; the type string picks the security
	 * settings. Returns null for a null or empty SSID. `type_` must not be null, since `contains`
	 * is called on it.
	 */
	public static WifiConfiguration createConfig(String ssid, String pass, String type_, WifiManager wifiMgr) {
		Log.i(logTag, "SSID = " + ssid + " Type = " + type_);
		WifiConfiguration wc = null;
		if (ssid == null || ssid.equals("")) {
			Log.e(logTag, "\u521b\u5efa\u70ed\u70b9\u914d\u7f6e\u9519\u8bef......");
			return null;
		} else {
			wc = new WifiConfiguration();
			wc.allowedAuthAlgorithms.clear();
			wc.allowedGroupCiphers.clear();
			wc.allowedKeyManagement.clear();
			wc.allowedPairwiseCiphers.clear();
			wc.allowedProtocols.clear();
			wc.SSID = "\"" + ssid + "\"";

			// 创建无线连接配置
			if (type_.contains("WEP")) {
				wc.hiddenSSID = true;
				wc.wepKeys[0] = "\"" + pass + "\"";
				wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wc.wepTxKeyIndex = 0;
			} else if (type_.contains("WPA-PSK") || type_.contains("WPA2-PSK")) {
				Log.i(logTag, "====================" + ssid + "=========================");

				// The passphrase is wrapped in quotes, which `WifiConfiguration` reads as an ASCII
				// passphrase rather than hex.
				wc.preSharedKey = "\"" + pass + "\"";
				wc.hiddenSSID = true;
				
				wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				
				wc.status = WifiConfiguration.Status.ENABLED;
				
			} else {
				wc.allowedAuthAlgorithms.clear();
				wc.allowedGroupCiphers.clear();
				wc.allowedKeyManagement.clear();
				wc.allowedPairwiseCiphers.clear();
				wc.allowedProtocols.clear();
				// 设置好SSID
				wc.SSID = "\"" + ssid + "\"";
				// An open network is marked only by key management NONE.
				wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			return wc;
		}
	}
	
	/**
	 * 获当前连接网路类型
	 * 
	 * @param ctx
	 *            上下文
	 * @return String 连接网络类型(WI-FI/~)
	 */
	public static String getCurrentNetType(Context ctx) {

		String network = "";

		ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr != null) {
			Log.i(logTag, "====connectMgr != null===");
			NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Mobile data wins: when it is connected, its type name is returned even if Wi-Fi is
			// also up. Otherwise a connected Wi-Fi yields its SSID without quotes. When neither is
			// connected, the result stays empty.
			if (mobNetInfo != null && mobNetInfo.isConnected()) {
				network = mobNetInfo.getTypeName();
				Log.i(logTag, "=====network = " + network);
			} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				String typeName = wifiNetInfo.getTypeName();
				Log.i(logTag, "================typeName=============" + typeName);
				WifiManager mWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				if (mWifi != null) {
					Log.i(logTag, "====mWifi != null===");
					WifiInfo wifiInfo = mWifi.getConnectionInfo();
					if (wifiInfo != null && wifiInfo.getSSID() != null) {
						network = wifiInfo.getSSID();
						network = network.replace("\"", "");
						Log.i(logTag, "=====network = " + network);
					}

				}
			}
		}
		Log.e(logTag, "===========getCurrentNetType==========" + network);
		return network;
	}
	/**
	 * Disables, without removing, the saved configuration matched for `ssid` and `type`. A null
	 * context or no match does nothing.
	 */
	public static void disconnectNetwork(Context context,String ssid,String type){
		if(context!=null){
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration existingConfig = WifiConnector.findExistingConfig(ssid,type, wifiManager);
			if(existingConfig!=null){
				Log.i(logTag, "disableNetwork:"+existingConfig.SSID);
				wifiManager.disableNetwork(existingConfig.networkId);
			}
		}
	}

	/**
	 * True when any key-management bit from index 1 up to the last known `KeyMgmt` name is set.
	 * Example: a PSK config with bit 1 set returns true at k = 1, while an open config with only
	 * bit 0 set returns false.
	 */
	public static boolean hasKeyManagement(WifiConfiguration temp) {
		boolean b = false;
		Log.e(logTag, "===================4==================");
		for (int k = 0; k < temp.allowedKeyManagement.size(); k++) {
			if (temp.allowedKeyManagement.get(k)) {
				Log.e(logTag, "k = " + k);
				if (k > 0 && k < WifiConfiguration.KeyMgmt.strings.length) {
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Substring test, so a value such as `[WPA2-PSK-CCMP][ESS]` counts as secure and `[ESS]` does
	 * not. A null `encrypt` throws.
	 */
	public static boolean isSecureType(String encrypt) { 
		boolean flag = false;
		Log.e(logTag, "======isSecurity=============3==================" + encrypt);
		if (encrypt.contains("WPA-PSK") || encrypt.contains("WPA2-PSK") || encrypt.contains("WEP") || encrypt.contains("EAP")) {
			flag = true;
		} else {
			Log.e(logTag, "===================3.5==================" + encrypt);
		}
		return flag;
	}

	/**
	 * Takes the first scan result whose SSID matches exactly, drops the colons and lower-cases it.
	 * Example: `AA:BB:CC:00:11:22` becomes `aabbcc001122`. With no service, no results or no
	 * match, the fixed default is returned.
	 */
	public static String getBssid(Context ctx, String ssid) {
		String bssid = "aabbccddeeff";
		WifiManager mWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (mWifi != null) {
			List<ScanResult> scanResult = mWifi.getScanResults();
			if (scanResult != null && scanResult.size() > 0) {
				Iterator<ScanResult> it = scanResult.iterator();
				while (it.hasNext()) {
					ScanResult temp = it.next();
					if (temp.SSID.equals(ssid)) {
						bssid = (temp.BSSID).replace(":", "");
						bssid = bssid.toLowerCase();
						break;
					}
				}
			}
		}
		return bssid;
	}
	public static boolean isWpaType(String type){
		return type.contains("WPA-PSK") || type.contains("WPA2-PSK");
	}
	/**
	 * 链接指定的热点，
	 * 
	 * @param ctx
	 *            上下文
	 * @param ssid
	 *            ssid
	 * @return 1007 链接成功, 2016 超时, 2033 密码错误, 2041 没有ssid, 2042 加入热点异常
	 */
	public int connect(Context ctx, String ssid) {
		return this.connectWithCredentials(ctx, ssid, "", "");
	}

	/**
	 * Returns 2041 for an empty SSID, and 1007 at once if the current network already is the SSID.
	 * Otherwise it blocks the calling thread for up to about 30 seconds. Inside the loop it
	 * returns 1007 when joined, 2033 for a wrong password, 2016 on timeout, or 2042 on any
	 * exception. Every return from the loop unregisters the receiver first.
	 */
	public int connectWithCredentials(Context ctx, String ssid, String userName, String pwd) {

		if (ssid == null || ssid.length() <= 0) {
			return 2041;
		}
		// 先检测系统是否已经连接上了要连接的热点
		String conectiongNet = getCurrentNetType(ctx);
		// This comparison is exact and case-sensitive, while the disable check below ignores case.
		if (conectiongNet == null || !conectiongNet.equals(ssid)) {
			
			// 重新连接指定热点
			WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr != null) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if(wifiInfo!=null){
					String currentSsid = wifiInfo.getSSID();
					// Disabling is skipped when the reported SSID is null, equals `0x`, or already
					// matches the target without quotes and ignoring case.
					if((currentSsid!=null && !currentSsid.trim().equals("0x")) && !ssid.equalsIgnoreCase(currentSsid.replace("\"", ""))){
						Log.i(logTag, "\u7981\u7528\u70ed\u70b9\uff1a"+wifiInfo.getSSID());
						wifiMgr.disableNetwork(wifiInfo.getNetworkId());
					}
				}
			} 			
            // 如果当前是wifi网络但是跟要连接的是两个横点，则断开当前网络，然后创建新的网络
            // 首先要注册一个广播接收者,等待网络链接，或者链接超时
			SupplicantReceiver sp = new SupplicantReceiver(this, ctx, ssid);
			int iResult = 2043;
			Log.d(logTag, "=============\u6ce8\u518c\u5e7f\u64ad\u63a5\u6536\u8005==================");
			// The receiver is registered before the network is enabled, so broadcasts caused by
			// the join are not missed.
			this.registerWifiReceiver(ctx, sp);
			WifiConfiguration tempConfig = WifiConnector.findExistingConfig(ssid,pwd, wifiMgr);
			int currentapiVersion = RequestDeviceInfo.getApiVersion();
			// A saved configuration is reused only on API level 6 or higher; below that, a new one
			// is always added.
			if (tempConfig != null && currentapiVersion >= 6) {
				Log.i(logTag, "tempConfig \u4e0d\u4e3a\u7a7a\u8bf4\u660e\u4e4b\u524d\u94fe\u63a5\u8fc7\u8be5\u70ed\u70b9" + tempConfig.networkId);
				boolean enableNetwork = wifiMgr.enableNetwork(tempConfig.networkId, true);//此时网络热点已经一直存在了。无需再次加入就OK
			} else {
				// 链接网络
				WifiConfiguration wc = WifiConnector.createConfig(ssid, userName, pwd, wifiMgr);
				// `addNetwork` returns -1 on failure, leaving nothing to enable, so the loop then
				// ends by timeout.
				int netId = wifiMgr.addNetwork(wc);
				Log.i(logTag, "\u70ed\u70b9\u521b\u5efa\u6210\u529f\uff0c\u5e76\u5f00\u59cb\u52a0\u5165 netid=" + netId);
				// 链接
				wifiMgr.enableNetwork(netId, true);
			}
			// There are 31 rounds (i = 0 to 30), each followed by a one-second wait except the
			// last, which returns 2016.
			for (int i = 0; i <= 30; i++) {
				try {
					Log.i(logTag, "\u7b49\u5f85\u52a0\u5165\u70ed\u70b9 i=" + i);
					if (isConnAp) {
						// The success and wrong-password checks start only from the fourth round
						// (i > 2).
						if(i>2){
							Log.e(logTag, "ip \u83b7\u53d6\u6210\u529f\uff0c\u8fdb\u5165\u8ba4\u8bc1\u903b\u8f91 isConnAp=" + isConnAp);
							// 检测网络是否真的连通
							ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
							if (connectMgr != null) {
								NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
								// A null `NetworkInfo` here throws, and the catch below turns that
								// into 2042.
								boolean isConnectSuccess = wifiNetInfo.getState() == NetworkInfo.State.CONNECTED;
								if (isConnectSuccess) {
									WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
									if (wifiInfo != null && wifiInfo.getSSID() != null) {
										String systemSSID = wifiInfo.getSSID();
										systemSSID = systemSSID.replace("\"", "");// 去掉引号
										Log.i(logTag, "systemSSID=" + systemSSID);
										if (ssid.equals(systemSSID)) {
											synchronized (this) {
												this.wait(1000);
											}
											Log.d(logTag, "=============\u6ce8\u9500\u5e7f\u64ad\u63a5\u6536\u8005=======\u70ed\u70b9\u52a0\u5165\u6210\u529f==========");
											this.unregisterWifiReceiver(ctx, sp);
											return 1007;
										}
									}
								}
							}
							// Reached only when success was not confirmed this round; -2 then ends
							// the wait with 2033.
							if(this.connectErrorCode == -2){
								DebugLog.logDebug(logTag, "=====\u5bc6\u7801\u9519\u8bef===");
								this.unregisterWifiReceiver(ctx, sp);
								return 2033;//密码错误
							}
						}
					}else if(!isConnAp && i>3 && i%5==0){//主动检测等待用户点击系统已经加载了
						ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (connectMgr != null) {
							NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							boolean isConnectSuccess = wifiNetInfo.getState() == NetworkInfo.State.CONNECTED;
							if(isConnectSuccess){
								WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
								String systemSSID = wifiInfo.getSSID();
								systemSSID = systemSSID.replace("\"", "");// 去掉引号
								if (ssid.equals(systemSSID)) {
									isConnAp = true;
									Log.e(logTag, "\u4e3b\u52a8\u68c0\u6d4b\u5230\u4e86\u7cfb\u7edfWiFi\u5df2\u7ecf\u6210\u529f\u52a0\u8f7d\u4e0a\u4e86"+"   i="+i);
								}
							}else{
								Log.e(logTag, "\u4e3b\u52a8\u68c0\u6d4b\u5230\u4e86\u7cfb\u7edfWiFi\u52a0\u8f7d\u5931\u8d25"+" i="+i);
							}
						}
					}
					// The timeout test follows the state checks, so round 30 still gets one look
					// before 2016 is returned.
					if (i == 30) {
						Log.d(logTag, "=============\u6ce8\u9500\u5e7f\u64ad\u63a5\u6536\u8005=======\u94fe\u63a5\u70ed\u70b9\u8d85\u65f6==========");
						this.unregisterWifiReceiver(ctx, sp);
						return 2016;// 链接到指定热点超时
					}
					synchronized (this) {
						this.wait(1000);
					}
				} catch (Exception e) {
					// Any exception, such as an interrupted wait or a null system value,
					// unregisters the receiver and returns 2042.
					Log.d(logTag, "=============\u6ce8\u9500\u5e7f\u64ad\u63a5\u6536\u8005=======\u52a0\u5165\u70ed\u70b9\u65f6\u53d1\u751f\u5f02\u5e38==========" + e.toString());
					this.unregisterWifiReceiver(ctx, sp);
					return 2042;
				}
			}
			return iResult;
		} else {
			Log.i(logTag, "\u7cfb\u7edf\u70ed\u70b9\u8ddf\u8981\u94fe\u63a5\u7684\u70ed\u70b9\u76f8\u540c\u4e86\uff0c\u8ba4\u4e3a\u94fe\u63a5\u6210\u529f");
			return 1007;// 链接热点成功
		}
	}

	/**
	 * Each registration here must be paired with `unregisterWifiReceiver` on the same context.
	 */
	public void registerWifiReceiver(Context ctx, BroadcastReceiver br) {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		ctx.registerReceiver(br, mFilter);
	}
	public void unregisterWifiReceiver(Context ctx, BroadcastReceiver br) {
		// A null receiver is ignored; Android throws `IllegalArgumentException` for a receiver
		// that is not registered.
		if(br != null){
			ctx.unregisterReceiver(br);
		}
	}

}
