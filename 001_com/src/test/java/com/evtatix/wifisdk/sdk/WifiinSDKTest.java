package com.evtatix.wifisdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evtatix.Phone;
import com.evtatix.wifisdk.entity.Ap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's jobs that need no server, through WifiinSDK as the app calls it, with Robolectric's
 * Wi-Fi and connectivity shadows playing the phone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiinSDKTest {

	private static final String WPA = "[WPA2-PSK-CCMP][ESS]";

	private Phone phone;
	private Context context;
	private WifiManager wifi;
	private final SdkTestSupport.Connect callback = new SdkTestSupport.Connect();

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		phone.mobileOff();
		context = phone.context;
		wifi = phone.wifi;
	}

	@Test
	public void joinsAPersonalWpaHotspotWithItsPassword() throws Exception {
		SdkTestSupport.bind(context, "42");
		WifiinSDK sdk = WifiinSDK.getInstance(context);

		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		assertEquals(Integer.valueOf(1002), callback.progress.get(0));

		Phone.await(() -> phone.configured("HomeNet") != null && shadowOf(wifi).getLastEnabledNetwork() != null);
		WifiConfiguration config = phone.configured("HomeNet");
		assertNotNull(config);
		assertEquals("\"secret123\"", config.preSharedKey);
		assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals(Integer.valueOf(config.networkId), shadowOf(wifi).getLastEnabledNetwork().first);
		assertFalse(sdk.isConnected());

		phone.joined("HomeNet", "aa:bb:cc:dd:ee:ff");
		Phone.await(() -> callback.success != null);

		assertEquals(Integer.valueOf(1005), callback.progress.get(callback.progress.size() - 1));
		assertNotNull(callback.success);
		assertTrue(sdk.isConnected());
		assertEquals("HomeNet", sdk.getCurentSSID());
	}

	@Test
	public void aSecondConnectWhileOneRunsIsRefusedAndTheFirstCallerGetsTheResult() throws Exception {
		SdkTestSupport.bind(context, "42");
		WifiinSDK sdk = WifiinSDK.getInstance(context);
		SdkTestSupport.Connect second = new SdkTestSupport.Connect();

		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, second);
		assertEquals(1004, second.error);

		Phone.await(() -> phone.configured("HomeNet") != null && shadowOf(wifi).getLastEnabledNetwork() != null);
		phone.joined("HomeNet", "aa:bb:cc:dd:ee:ff");
		Phone.await(() -> callback.success != null || second.success != null);

		assertNotNull(callback.success);
		assertEquals(null, second.success);
	}

	@Test
	public void disConnectLeavesThePersonalHotspot() throws Exception {
		SdkTestSupport.bind(context, "42");
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"HomeNet\"";
		config.preSharedKey = "\"secret123\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		int networkId = wifi.addNetwork(config);
		wifi.enableNetwork(networkId, true);
		phone.joined("HomeNet", "aa:bb:cc:dd:ee:ff");
		WifiinSDK sdk = WifiinSDK.getInstance(context);
		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		Phone.await(() -> callback.success != null);
		assertTrue(sdk.isConnected());

		sdk.disConnect(context);

		assertTrue(callback.disconnected);
		assertFalse(shadowOf(wifi).isNetworkEnabled(networkId));
		assertFalse(sdk.isConnected());
		assertEquals("", sdk.getCurentSSID());
	}

	@Test
	public void connectingWithWifiOffIsRefused() {
		SdkTestSupport.bind(context, "42");
		wifi.setWifiEnabled(false);

		WifiinSDK.getInstance(context).connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0,
				"39.9", "116.4", 1, callback);

		assertEquals(2002, callback.error);
		assertTrue(callback.progress.isEmpty());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}

	@Test
	public void nearbyHotspotsNeedABoundUser() {
		List<Ap> scan = new ArrayList<Ap>();
		scan.add(ap("ChinaNet", "[ESS]"));
		NearHot result = new NearHot();

		WifiinSDK.getInstance(context).getNearHotFromServer(context, scan, 39.9, 116.4, result);

		assertEquals(2013, result.error);
		assertEquals(null, result.aps);
	}

	private static Ap ap(String ssid, String capabilities) {
		Ap ap = new Ap();
		ap.setSsid(ssid);
		ap.setBssid("00:11:22:33:44:" + Integer.toHexString(ssid.length() + 16));
		ap.setCapabilities(capabilities);
		return ap;
	}

	static class NearHot implements GetNearHotCallBack {
		List<Ap> aps;
		int error;

		@Override
		public void getNearHotSuccess(List<Ap> apList) {
			aps = apList;
		}

		@Override
		public void getNearHotError(int code, String msg) {
			error = code;
		}
	}
}
