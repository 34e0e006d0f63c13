package com.nordetra.api.ctwifi;

/**
 * Wi-Fi name helpers.
 */
class WifiUtil {

	/**
	 * The SSID as WifiInfo gives it, without the double quotes Android puts around a plain-text
	 * name; null stays null.
	 */
	static String replaceApSSID(String ssid) {
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
