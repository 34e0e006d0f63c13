package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evtatix.controller.WifiinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static ScanResult scan(String ssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = "00:11:22:33:44:" + (10 + ssid.length());
		result.capabilities = capabilities;
		result.level = -60;
		return result;
	}

	/** The started service intent, which must reach WifiinService by its action. */
	private Intent nextStartedHotspotService() {
		Intent started = shadowOf(app).getNextStartedService();
		ResolveInfo target = app.getPackageManager().resolveService(started, 0);
		assertEquals(WifiinService.class.getName(), target.serviceInfo.name);
		return started;
	}

	@Test
	public void bootStartsTheHotspotService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = nextStartedHotspotService();
		assertEquals("com.android.imobile.wifiin.WifiinService_wifiin", started.getAction());
		assertEquals(41, started.getIntExtra("mAction", -1));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aScanWithAnOpenOperatorHotspotAsksTheServiceToHandleIt() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// only open ("[ESS]") hotspots of the listed SSIDs, spelt exactly, count
		shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet", "[ESS]"), scan("ChinaNet", "[WPA2-PSK-CCMP][ESS]"),
				scan("cmcc", "[ESS]"), scan("CMCC", "[ESS]")));

		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = nextStartedHotspotService();
		assertEquals(42, started.getIntExtra("mAction", -1));
		assertEquals("CMCC", started.getStringExtra("mSSID"));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
