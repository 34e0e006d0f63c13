/*
 * Contract for hotspot operations: connect or disconnect an SSID by type, join with username,
 * domain and password, connect with optional password saving, and read the current SSID and
 * status.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

public interface WifiConnectApi {

	void notifyHotspot(Context context, String curSSID);
	int disconnectHotspot(Context context, String ssid, String type);
	int connectHotspot(Context context, String ssid, String type) ;
	String getCurrentSsid();
	boolean isConnected();
	int connectHotspotWithAccount(Context context, String username,
			String userDomain, String password, String ssid);
	void setSsid(String ssid);
	int getConnectStatus(Context context);
	int connectHotspotOrSave(Context context, String ssid, String pwd, boolean savePwd);
	
}
