/*
 * `startConnectThread` runs a `WifiJoinTask` on a new thread one step below maximum priority,
 * passing the SDK, hotspot details, BSSID and connect count.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

/**
 *向外通第三方连接类
 * 
 */
public class WifiShareController {
	static String logTag = "ShareWiFinController";
	public static void startConnectThread(SDK sdk, Context context, String ssid, int state, String pass, String bssid, String type, int connectTimes) {
		Thread t = new Thread(new WifiJoinTask(context, sdk, ssid, state, pass, type, connectTimes, bssid));
		t.setPriority(Thread.MAX_PRIORITY - 1);
		t.start();
	}
	/**
	 * Counts WEP, WPA-PSK and WPA2-PSK as secured; unlike `WifiConnector.isSecureType`, EAP is not
	 * included.
	 */
	public static boolean isSecured(String encrypt) {
		return encrypt.contains("WEP") || encrypt.contains("WPA-PSK")|| encrypt.contains("WPA2-PSK");
	}

}
