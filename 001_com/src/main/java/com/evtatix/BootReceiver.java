/*
 * On boot, starts the app's wifi service with mAction 41. On wifi scan results, starts it with
 * mAction 42 and the SSID for every open network whose SSID is in the whitelist. The alarm
 * broadcast is ignored.
 */
package com.evtatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
	String tag = "MyBootReceiver";
	WifiManager wifiManager = null;
	/**
	 * Matched by exact, case-sensitive equals.
	 */
	String ssidWhitelist[] = { "CMCC", "ChinaUnicom", "ChinaNet", "CMCC-edu" };

	public boolean isWhitelistedSsid(String ssid) {
		boolean result = false;
		for (String wlSsid : ssidWhitelist) {
			if (wlSsid.equals(ssid)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (wifiManager == null)
			wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Intent intent1 = new Intent(
					"com.android.imobile.wifiin.WifiinService_wifiin");
			intent1.putExtra("mAction", 41);
			intent1.setPackage(context.getPackageName());
			context.startService(intent1);
		} else if ("com.android.wifiin.ALARM".equals(action)) {
			// 闹钟广播：不做处理
		} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			List<ScanResult> list = wifiManager.getScanResults();
			// 扫描到的所有网络节点
			for (int i = 0; i < list.size(); i++) {
				ScanResult scanResult = list.get(i);
				// 加密方式必须为"[ESS]"
				if ("[ESS]".equals(scanResult.capabilities)
						&& isWhitelistedSsid(scanResult.SSID)) {
					Intent intent1 = new Intent(
							"com.android.imobile.wifiin.WifiinService_wifiin");
					intent1.putExtra("mAction", 42);
					intent1.putExtra("mSSID", scanResult.SSID);
					intent1.setPackage(context.getPackageName());
					context.startService(intent1);
				}
			}
		}

	}
}
