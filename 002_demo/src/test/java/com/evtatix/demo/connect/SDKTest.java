package com.evtatix.demo.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evtatix.Phone;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.demo.sdk.GetNearHotCallBack;
import com.evtatix.demo.sdk.IWifiinWifiCallback;
import com.evtatix.demo.sdk.SdkInterface;
import com.evtatix.demo.sdkEntity.ApListItme;
import com.evtatix.demo.tools.WiFiinPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's jobs that need no server, through the SdkInterface the loader hands the app, with
 * Robolectric's Wi-Fi and connectivity shadows playing the phone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKTest {
	private static final String WPA = "[WPA2-PSK-CCMP][ESS]";

	private Phone phone;
	private Context context;
	private WifiManager wifi;
	private SdkInterface sdk;
	private final Callback callback = new Callback();

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		context = phone.context;
		wifi = phone.wifi;
		sdk = freshSdk(phone);
	}

	/**
	 * The SDK on the phone (fresh with it: each test starts it with its own app), with mobile data
	 * off.
	 */
	static SdkInterface freshSdk(Phone phone) throws Exception {
		phone.mobileOff();
		return SDK.getInstance(phone.context);
	}

	@After
	public void tearDown() {
		sdk.release();
	}

	/** What a successful memberBind leaves: the server's user and token, the partner ids. */
	private void bound() {
		WiFiinPreferences.setPreferenceInt(context, "KEY_USERID", 42);
		WiFiinPreferences.setPreferenceString(context, "STRING_TOKEN", "token-42");
		WiFiinPreferences.setPreferenceString(context, "sdkpartnerkey", "partner-key");
		WiFiinPreferences.setPreferenceString(context, "sdkpartneruserid", "user-42");
	}

	private void storeApList(int apid, int apType, String... ssids) {
		ApListItme item = new ApListItme();
		item.setApid(apid);
		item.setApType(apType);
		item.setSsid(Arrays.asList(ssids));
		List<ApListItme> items = new ArrayList<ApListItme>();
		items.add(item);
		new WifiDbManager(context, SdkConstants.databasePathFormat).saveApList(items);
	}

	@Test
	public void joinsAPersonalHotspotWithItsPassword() throws Exception {
		bound();
		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", false, callback);
		assertEquals(Integer.valueOf(1002), callback.progress.get(0));

		// The SDK listens for the join from just before it enables the network.
		Phone.await(() -> phone.configured("HomeNet") != null && shadowOf(wifi).getLastEnabledNetwork() != null);
		WifiConfiguration config = phone.configured("HomeNet");
		assertEquals("\"secret123\"", config.preSharedKey);
		assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

		phone.joined("HomeNet", "aa:bb:cc:dd:ee:ff");
		Phone.await(() -> callback.connected);
		assertTrue(callback.connected);
		assertTrue(sdk.isConnected());
		assertEquals("HomeNet", sdk.getCurentSSID());
	}

	@Test
	public void disconnectsFromACarrierHotspot() throws Exception {
		bound();
		WifiConfiguration cmcc = new WifiConfiguration();
		cmcc.SSID = "\"CMCC\"";
		wifi.addNetwork(cmcc);
		phone.joined("CMCC", "aa:bb:cc:dd:ee:ff");
		WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "{\"ssid\":\"CMCC\",\"apid\":\"1\",\"apType\":\"1\"}");
		((SDK) sdk).mIWifiinWifiCallback = callback;

		sdk.disConnect();
		Phone.await(() -> callback.disconnected);

		assertTrue(callback.disconnected);
		assertNull(phone.configured("CMCC"));
	}

	@Test
	public void merchantLogoutByApidAndUnknownHotspotTypes() throws Exception {
		bound();
		((SDK) sdk).mIWifiinWifiCallback = callback;
		WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "{\"ssid\":\"Citibank-WiFi\",\"apid\":\"30702\",\"apType\":\"2\"}");
		sdk.disConnect();
		Phone.await(() -> callback.disconnected);
		assertTrue(callback.disconnected);

		WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "{\"ssid\":\"Somewhere\",\"apid\":\"5\",\"apType\":\"3\"}");
		sdk.disConnect();
		assertEquals("下线失败", callback.disconnectError);
	}

	@Test
	public void carrierConnectIsRefusedUnboundWithWifiOffOrOnAMerchantSsid() throws Exception {
		sdk.connect("", "CMCC", null, null, null, callback);
		assertEquals(Integer.valueOf(2013), callback.error);

		bound();
		storeApList(30001, 2, "ChinaUnicom-Shop.*");
		sdk.connect("", "ChinaUnicom-Shop1", null, null, null, callback);
		assertEquals(Integer.valueOf(2001), callback.error);

		wifi.setWifiEnabled(false);
		sdk.connect("", "CMCC", null, null, null, callback);
		assertEquals(Integer.valueOf(2002), callback.error);
	}

	@Test
	public void merchantLoginByApidNeedsLocalAccounts() throws Exception {
		bound();
		phone.joined("Citibank-WiFi", "aa:bb:cc:dd:ee:ff");
		sdk.syncConnectBusinessWiFi("", 30702, "Citibank-WiFi", "中国", "香港", "香港", callback);
		assertEquals(Integer.valueOf(2020), callback.error);
		assertEquals("", WiFiinPreferences.getPreferenceString(context, "link_SDK_status"));
	}

	@Test
	public void findsNearbyHotspotsInTheLocalApList() throws Exception {
		NearHot near = new NearHot();
		List<Ap> scanned = new ArrayList<Ap>();
		Ap seen = new Ap();
		seen.setSsid("CMCC-WEB");
		seen.setBssid("aabbccddeeff");
		scanned.add(seen);
		Ap other = new Ap();
		other.setSsid("HomeNet");
		scanned.add(other);

		sdk.getNearHotFromServer(context, scanned, 39.9, 116.4, near);
		assertEquals(2013, near.error);

		bound();
		sdk.getNearHotFromServer(context, new ArrayList<Ap>(), 39.9, 116.4, near);
		assertEquals(2035, near.error);

		storeApList(7, 1, "CMCC-WEB");
		sdk.getNearHotFromServer(context, scanned, 39.9, 116.4, near);
		Phone.await(() -> near.found != null);
		assertEquals(1, near.found.size());
		assertEquals("CMCC-WEB", near.found.get(0).getSsid());
		assertEquals(7, near.found.get(0).getApid());
		assertEquals(1, near.found.get(0).getApType());
	}

	static class NearHot implements GetNearHotCallBack {
		int error;
		List<Ap> found;

		@Override
		public void getNearHotSuccess(List<Ap> ap) {
			found = ap;
		}

		@Override
		public void getNearHotError(int code, String msg) {
			error = code;
		}
	}

	public static class Callback implements IWifiinWifiCallback {
		final List<Integer> progress = new ArrayList<Integer>();
		public volatile Integer error;
		public volatile boolean connected;
		volatile boolean disconnected;
		volatile String disconnectError;

		@Override
		public void onConnectSuccess() {
			connected = true;
		}

		@Override
		public void onConnectError(int errorcode, String message) {
			error = errorcode;
		}

		@Override
		public void onDisconnectError(String message) {
			disconnectError = message;
		}

		@Override
		public void onDisconnectSuccess() {
			disconnected = true;
		}

		@Override
		public void onConnectProgress(int num, String addr) {
			progress.add(num);
		}

		@Override
		public void onUpdateTime(long lastTime) {
		}

		@Override
		public void heartbeat(int code) {
		}

		@Override
		public void shareBack(ShareWifiResult shareWifiResult) {
		}

		@Override
		public void wifiFound() {
		}

		@Override
		public void wifiLose() {
		}
	}
}
