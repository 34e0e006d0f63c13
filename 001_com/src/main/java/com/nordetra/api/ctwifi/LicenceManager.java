package com.nordetra.api.ctwifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The dialer's checks before a login: where the phone's Wi-Fi is (getWifiInfo) and whether this
 * app holds a dialer licence (checkLicence, checkTimeCard). Licences are issued by the dialer's
 * maker; none has been issued to this app, so the licence checks refuse with 54 (非法请求).
 */
class LicenceManager {
	static final int ILLEGAL_REQUEST = 54;
	private static final String SSID = "ChinaNet";

	private final Context context;

	LicenceManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * @return -1 Wi-Fi off or not connected, 1 connected to a network other than ChinaNet, 0 on
	 *         ChinaNet
	 */
	int getWifiInfo() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isWifiEnabled() || network == null || !network.isConnected()) {
			return -1;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info != null && SSID.equals(WifiUtil.replaceApSSID(info.getSSID())) ? 0 : 1;
	}

	/** 0 when the app holds a valid licence; 54 otherwise */
	int checkLicence() {
		return ILLEGAL_REQUEST;
	}

	/** a time card may be used only under a valid licence: 0 then, 54 otherwise */
	int checkTimeCard(String timecard) {
		return checkLicence();
	}

	/** the connected network's name, access point and address, kept with a login for debugging */
	String getWifiDebugInfo() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info == null) {
			return "";
		}
		return "ssid=" + WifiUtil.replaceApSSID(info.getSSID()) + ",bssid=" + info.getBSSID() + ",ip=" + info.getIpAddress();
	}
}
