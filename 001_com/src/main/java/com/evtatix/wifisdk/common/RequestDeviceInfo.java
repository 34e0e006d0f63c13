package com.evtatix.wifisdk.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device and time values sent with the SDK's requests.
 */
public class RequestDeviceInfo {

	public static int getApiVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Request time stamp, e.g. "20240102030405006" for 2024-01-02 03:04:05.006.
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/**
	 * The IMEI; without telephony Android's device id, and without that the Wi-Fi MAC.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = getImei(context);
		if (deviceId.length() <= 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (deviceId == null || deviceId.length() <= 0) {
			deviceId = getMacAddress(context);
		}
		return deviceId;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	/**
	 * "" when there is no telephony or no permission to read it.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		return imei == null || imei.matches("0*") ? "" : imei;
	}

	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			imsi = null;
		}
		return imsi == null ? "" : imsi;
	}

	/**
	 * The Wi-Fi IP address in dotted form, e.g. 0x0101A8C0 gives "192.168.1.1".
	 */
	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * Language and country, e.g. "zh-CN".
	 */
	public static String getLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/**
	 * The Wi-Fi MAC without colons, e.g. "aabbccddeeff"; "000000000000" when unknown.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			return wifiInfo.getMacAddress().replace(":", "");
		}
		return "000000000000";
	}

	public static String getManufacture() {
		return Build.MANUFACTURER;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
