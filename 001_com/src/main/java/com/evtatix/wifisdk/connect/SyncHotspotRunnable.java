/*
 * When the switch info's hotspotnearby value is 1, scans neighbouring Wi-Fi through the SDK. A
 * non-empty result is saved as a HotSpotsNearby event holding the list as JSON, and the upload
 * time is stored in preferences. The work holds the `SDK` class lock, so it never overlaps other
 * code locked on that class. The SDK's `neighboringUploading` flag is cleared once the lock is
 * released.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *Hotspot synchronization task class
 * 
 */
class SyncHotspotRunnable implements Runnable {
	final SDK sdk;
	final Context context;
	final String account;
	final String password;
	final String deviceId;
	final String appKey;

	SyncHotspotRunnable(SDK sdk, Context context, String account, String password, String deviceId, String appKey) {
		this.sdk = sdk;
		this.context = context;
		this.account = account;
		this.password = password;
		this.deviceId = deviceId;
		this.appKey = appKey;
	}

	@Override
	public void run() {
		synchronized (SDK.class) {
			if (SdkUtils.getSwitchInfo(context).getHotspotnearby() == 1) {
				String type = "HotSpotsNearby";
				List data = sdk.scanNeighboringWiFi(context, account, password, deviceId, appKey);
				// A null or empty scan result saves no event and leaves the stored upload time
				// unchanged.
				if (data != null && data.size() > 0) {
					String hotSpotListStr = JsonUtils.toJson(data);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("HotSpots", hotSpotListStr);
					SdkUtils.saveEvent(context, type, map);
					WiFiinPreferences.setPreferenceLong(context,
							"neighboringUploadTime", System.currentTimeMillis());
				}
			}
		}
		sdk.neighboringUploading = false;
	}
}
