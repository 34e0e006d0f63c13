package com.evtatix.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/**
 * Asks for a Wi-Fi scan each time it is started (receiver/StartServiceReciver), while Wi-Fi is
 * on; the results reach the receivers of the scan broadcast.
 */
public class ScanWiFiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.startScan();
		}
		return START_NOT_STICKY;
	}
}
