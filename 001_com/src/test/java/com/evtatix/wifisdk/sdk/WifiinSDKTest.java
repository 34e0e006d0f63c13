package com.evtatix.wifisdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.connect.SDK;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's jobs that need no server, through WifiinSDK as the app calls it, with Robolectric's
 * Wi-Fi and connectivity shadows playing the phone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiinSDKTest {

	private static final String WPA = "[WPA2-PSK-CCMP][ESS]";

	private Context context;
	private WifiManager wifi;
	private ConnectivityManager connectivity;
	private final Callback callback = new Callback();

	@Before
	public void setUp() throws Exception {
		// The SDK and its database are singletons; each test starts them with its own app.
		for (Class<?> c : new Class<?>[] { WifiinSDK.class, SDK.class, WifiDbHelper.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		context = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
	}

	/** The session a successful memberBind leaves: the server's user and token, the partner ids. */
	private void bind(String userId) {
		SDKServiceData reply = JsonUtils.fromJson("{\"status\":1,\"fields\":{\"userId\":" + userId
				+ ",\"token\":\"token-" + userId + "\"}}", new TypeToken<SDKServiceData>() {}.getType());
		LoginDataUtils.saveLoginData(context, reply);
		WiFiinPreferences.setPreferenceString(context, "sdkpartnerkey", "partner-key");
		WiFiinPreferences.setPreferenceString(context, "sdkpartneruserid", userId);
	}

	/** The phone's Wi-Fi reports it is on the given network. */
	private void joined(String ssid, int networkId) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
		shadowOf(info).setNetworkId(networkId);
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	private WifiConfiguration configured(String ssid) {
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	private void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void joinsAPersonalWpaHotspotWithItsPassword() throws Exception {
		bind("42");
		WifiinSDK sdk = WifiinSDK.getInstance(context);

		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		assertEquals(Integer.valueOf(1002), callback.progress.get(0));

		await(() -> configured("HomeNet") != null && shadowOf(wifi).getLastEnabledNetwork() != null);
		WifiConfiguration config = configured("HomeNet");
		assertNotNull(config);
		assertEquals("\"secret123\"", config.preSharedKey);
		assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals(Integer.valueOf(config.networkId), shadowOf(wifi).getLastEnabledNetwork().first);
		assertFalse(sdk.isConnected());

		joined("HomeNet", config.networkId);
		await(() -> callback.success != null);

		assertEquals(Integer.valueOf(1005), callback.progress.get(callback.progress.size() - 1));
		assertNotNull(callback.success);
		assertTrue(sdk.isConnected());
		assertEquals("HomeNet", sdk.getCurentSSID());
	}

	@Test
	public void disConnectLeavesThePersonalHotspot() throws Exception {
		bind("42");
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"HomeNet\"";
		config.preSharedKey = "\"secret123\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		int networkId = wifi.addNetwork(config);
		wifi.enableNetwork(networkId, true);
		joined("HomeNet", networkId);
		WifiinSDK sdk = WifiinSDK.getInstance(context);
		sdk.connectPersonalWIFi("HomeNet", "secret123", WPA, "aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		await(() -> callback.success != null);
		assertTrue(sdk.isConnected());

		sdk.disConnect(context);

		assertTrue(callback.disconnected);
		assertFalse(shadowOf(wifi).isNetworkEnabled(networkId));
		assertFalse(sdk.isConnected());
		assertEquals("", sdk.getCurentSSID());
	}

	@Test
	public void connectingWithWifiOffIsRefused() {
		bind("42");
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

	interface Condition {
		boolean holds();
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

	static class Callback implements IWifiinWifiCallback {
		final List<Integer> progress = new ArrayList<Integer>();
		String success;
		int error;
		boolean disconnected;

		@Override
		public void onConnectSuccess(String message) {
			success = message;
		}

		@Override
		public void onConnectProgress(int code, String state) {
			progress.add(code);
		}

		@Override
		public void onConnectError(int code, String msg, String state) {
			error = code;
		}

		@Override
		public void onDisconnectSuccess() {
			disconnected = true;
		}

		@Override
		public void onDisconnectError(String message) {
		}

		@Override
		public void wifiFound() {
		}

		@Override
		public void wifiLose() {
		}

		@Override
		public void onUpdateTime(long time) {
		}

		@Override
		public void heartbeat(int status) {
		}
	}
}
