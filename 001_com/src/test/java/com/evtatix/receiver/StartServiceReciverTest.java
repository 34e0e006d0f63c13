package com.evtatix.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evtatix.controller.ScanWiFiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartServiceReciverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The phone's Wi-Fi on or off with CMCC in range; counts the scans from now on. */
	private int[] scans(boolean wifiOn) {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(wifiOn);
		ScanResult cmcc = new ScanResult();
		cmcc.SSID = "CMCC";
		cmcc.capabilities = "[ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(cmcc));
		final int[] scans = new int[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				scans[0]++;
			}
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		return scans;
	}

	@Test
	public void theStartServiceActionStartsAWifiScan() {
		final int[] scans = scans(true);

		app.sendBroadcast(new Intent("com.evtatix.action.startService"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ScanWiFiService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ScanWiFiService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, scans[0]);
	}

	@Test
	public void withWifiOffTheServiceAsksForNoScan() {
		final int[] scans = scans(false);

		Robolectric.buildService(ScanWiFiService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, scans[0]);
	}
}
