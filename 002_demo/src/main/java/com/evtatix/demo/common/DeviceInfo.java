/*
 * Reads device identity and network state from Android system services, the Build fields and the
 * JVM network interfaces, and returns each as a string or int. The methods hold no state beyond
 * the log tag and can be called in any order. getDeviceId2 forwards to getImei, so the IMEI
 * fallback applies to it too. getWifiIpAddress feeds intToIpAddress, so the byte order described
 * there applies to it as well.
 */
package com.evtatix.demo.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.evtatix.demo.tools.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

	static String logTag = "LinkDeviceInfoUtils";

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * 实现将一个int类型（4字节）的ip地址，转换成字符串（带将点）
	 * 
	 * @param ip
	 *            Wifimanager得到的int类型的ip地址
	 * @return 字符串类型的IP地址
	 * */
	public static String intToIpAddress(int ip) {
		StringBuilder sb = new StringBuilder();
		sb.append(ip & 0xFF).append(".");
		ip = ip >> 8;
		sb.append(ip & 0xFF).append(".");
		ip = ip >> 8;
		sb.append(ip & 0xFF).append(".");
		ip = ip >> 8;
		sb.append(ip & 0xFF);
		return sb.toString();
	}

	// 取mac地址，已经去掉了”:"
	public static String getMacAddress(Context context) {
		// Any null along the chain ends in the twelve-zero fallback; a real address such as
		// aa:bb:cc:dd:ee:ff comes back as aabbccddeeff.
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String macStr = wifiInfo.getMacAddress();
					if (macStr != null) {
						macStr = macStr.replace(":", "");
						return macStr;
					}
				}
			}
		}
		return "000000000000";
	}

	/**
	 * isValidPhoneNumber:是否为合法的手机号码. <br/>
	 */
	public static boolean isValidPhoneNumber(String phoneNumber) {
		// Requires eleven digits starting 13, 15 or 18: 13812345678 matches, 17012345678 does not;
		// a null argument makes Pattern.matcher throw.
		String pattern = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}


	public static int pingHost(String host) {
		// Stays 2 when exec or waitFor throws; otherwise it holds ping's exit status for one
		// packet with a one-second wait, where 0 means a reply arrived.
		int flag = 2;
		Process process = null;
		try {
			String ip = "ping -c 1 -W 1 " + host;
			process = Runtime.getRuntime().exec(ip);
			flag = process.waitFor();
			Log.e(logTag, "ping 返回来的数据：" + flag);
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		} finally {
			// The child's three streams are closed before destroy so they are released even when
			// its output was never read.
			if (process != null) {
				try {
					process.getInputStream().close();
					process.getErrorStream().close();
					process.getOutputStream().close();
				} catch (Exception ignored) {
				}
				process.destroy();
			}
		}
		return flag;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * getDeviceId2:取Device2，目前即IMEI. <br/>
	 * 
	 * @param context
	 *            Context
	 */
	public static String getDeviceId2(Context context) {
		return DeviceInfo.getImei(context);
	}

	public static String getCompactTimestamp() {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		return mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// A missing, empty or all-zero IMEI is replaced by one fixed string, so every such device
		// reports the same value.
		if (null == imei || "".equals(imei) || imei.matches("0+")) {
			imei = "868033011509926";// 取默认的
		}

		return imei;
	}

	public static String getCurrentDate() {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
	}

	public static String getImsi(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();

		return imsi;

	}

	/**
	 * 获取手机的第一个非回环地址
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> nilist = NetworkInterface
					.getNetworkInterfaces();
			while (nilist.hasMoreElements()) {
				Enumeration<InetAddress> ialist = nilist.nextElement()
						.getInetAddresses();
				while (ialist.hasMoreElements()) {
					InetAddress address = ialist.nextElement();
					// Returns the first non-loopback address in enumeration order, which may be
					// IPv6; null when none exists or the interface list cannot be read.
					if (!address.isLoopbackAddress())
						return address.getHostAddress().toString();
				}
			}
		} catch (SocketException ex) {
			Log.e(logTag, "getLocalIpAddress:" + ex.toString());
		}
		return null;
	}

	public static String getLanguageCountry(Context context) {
		StringBuffer buf = new StringBuffer();
		buf.append(Locale.getDefault().getLanguage());
		buf.append("-");
		buf.append(Locale.getDefault().getCountry());
		return buf.toString();
	}

	public static String getOsVersion(Context context) {
		StringBuffer buf = new StringBuffer();
		buf.append(android.os.Build.VERSION.RELEASE);
		return buf.toString();
	}

	public static String getWifiIpAddress(Context context) {
		String result = null;
		try {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			result = intToIpAddress(manager.getConnectionInfo().getIpAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
}
