package com.evtatix.wifisdk.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.sdkEntity.ShareWifi;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.entity.ServerHotPoint;
import com.evtatix.wifisdk.entity.ServerHotPointData;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the business and shared hotspots around the user (apType 2 and 3, which the AP list
 * knows by place rather than by ssid) into the key_wifi table, where matchAps finds them. It runs
 * when the refresh is due or the user has moved beyond the refresh radius. Each refresh is one
 * generation (the ci column); the oldest generations are deleted once the table holds more than
 * MAX_ROWS hotspots.
 */
class NearbyWifiUpdater implements Runnable {
	private static final int MAX_ROWS = 1000;
	final ServerController controller;
	final double latitude;
	final double longitude;
	final Context context;

	NearbyWifiUpdater(ServerController controller, double latitude, double longitude, Context context) {
		this.controller = controller;
		this.latitude = latitude;
		this.longitude = longitude;
		this.context = context;
	}

	@Override
	public void run() {
		if (!controller.isNearbyUpdateDue(context) && !controller.isLocationStale(context, latitude, longitude)) {
			Log.i("NearbyWifiUpdater", "nearby hotspots are up to date");
			return;
		}
		String json = controller.queryNearbyApList(context, latitude, longitude, new int[] { 2, 3 }, 100);
		ServerHotPointData data = JsonUtils.fromJson(json, new TypeToken<ServerHotPointData>() {}.getType());
		if (data == null || data.getStatus() != 1 || data.getFields() == null || data.getFields().getList() == null) {
			return;
		}
		List<ShareWifi> wifis = new ArrayList<ShareWifi>();
		for (ServerHotPoint point : data.getFields().getList()) {
			ShareWifi wifi = new ShareWifi();
			wifi.setApid(point.getApid());
			wifi.setApType(point.getApType());
			wifi.setSsid(point.getSsid());
			wifi.setMac(point.getMac() == null ? "" : point.getMac().replace(":", "").toLowerCase());
			wifi.setSecurity(point.getSecurity());
			wifi.setPsk(point.getPsk());
			wifi.setLatitude(String.valueOf(point.getLatitude()));
			wifi.setLongitude(String.valueOf(point.getLongitude()));
			wifis.add(wifi);
		}
		WifiDbHelper db = WifiDbHelper.getInstance(context);
		int generation = WiFiinPreferences.getPreferenceInt(context, "nearbyWifiUpdataNumber", 1) + 1;
		db.saveShareWifis(wifis, generation);
		WiFiinPreferences.setPreferenceInt(context, "nearbyWifiUpdataNumber", generation);
		int deleted = db.trimKeyWifi(MAX_ROWS, WiFiinPreferences.getPreferenceInt(context, "nearbyWifiDeletedNumber", 0));
		WiFiinPreferences.setPreferenceInt(context, "nearbyWifiDeletedNumber", deleted);

		WiFiinPreferences.setPreferenceString(context, "fLatitude", String.valueOf(latitude));
		WiFiinPreferences.setPreferenceString(context, "fLongitude", String.valueOf(longitude));
		WiFiinPreferences.setPreferenceLong(context, "nearbyWifiUpdataTime",
				System.currentTimeMillis() / 1000 + SdkUtils.getSwitchInfo(context).getApListRefreshPeriod());
	}
}
