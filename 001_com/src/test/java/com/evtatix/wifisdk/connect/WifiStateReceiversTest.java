package com.evtatix.wifisdk.connect;

import static org.junit.Assert.assertEquals;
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
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.sdk.IWifiinWifiCallback;
import com.evtatix.wifisdk.sdk.WifiinSDK;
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
import java.util.concurrent.Callable;

/**
 * The SDK's Wi-Fi state receivers, registered by its joins as they run, hearing the phone's Wi-Fi
 * broadcasts: a join to the hotspot ends the wait, an authentication error ends it as a wrong
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiversTest {

	private Context context;
	private WifiManager wifi;
	private ConnectivityManager connectivity;

	@Before
	public void setUp() throws Exception {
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

	/** The phone's Wi-Fi says it is on the given network. */
	private void joined(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("aa:bb:cc:dd:ee:01");
		shadowOf(info).setNetworkId(7);
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	/** The supplicant says the hotspot refused the password. */
	private void refused() {
		context.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
	}

	private boolean configured(String ssid) {
		List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
		for (WifiConfiguration config : configs) {
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return true;
			}
		}
		return false;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** WifiConnector's join on its own thread, as the SDK's tasks run it. */
	private int[] join(final String ssid) {
		final int[] result = { 0 };
		new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = new WifiConnector().connect(context, ssid);
			}
		}).start();
		return result;
	}

	@Test
	public void theJoinEndsWhenThePhoneIsOnTheHotspot() throws Exception {
		final int[] result = join("Cafe-Free");
		waitFor(() -> configured("Cafe-Free"));

		joined("Cafe-Free");
		waitFor(() -> result[0] != 0);

		assertEquals(1007, result[0]);
	}

	@Test
	public void anAuthenticationErrorEndsTheJoinAsAWrongPassword() throws Exception {
		final int[] result = join("Cafe-Free");
		waitFor(() -> configured("Cafe-Free"));

		refused();
		waitFor(() -> result[0] != 0);

		assertEquals(2033, result[0]);
	}

	@Test
	public void aRefusedPasswordEndsAPersonalJoinWithItsError() throws Exception {
		SDKServiceData reply = JsonUtils.fromJson("{\"status\":1,\"fields\":{\"userId\":42,\"token\":\"token-42\"}}",
				new TypeToken<SDKServiceData>() {}.getType());
		LoginDataUtils.saveLoginData(context, reply);
		WiFiinPreferences.setPreferenceString(context, "sdkpartnerkey", "partner-key");
		WiFiinPreferences.setPreferenceString(context, "sdkpartneruserid", "42");
		final Callback callback = new Callback();
		WifiinSDK.getInstance(context).connectPersonalWIFi("HomeNet", "not-the-password", "[WPA2-PSK-CCMP][ESS]",
				"aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		waitFor(() -> configured("HomeNet") && shadowOf(wifi).getLastEnabledNetwork() != null);

		refused();
		waitFor(() -> callback.error != 0);

		assertEquals(2033, callback.error);
		assertTrue(callback.progress.contains(1002));
	}

	static class Callback implements IWifiinWifiCallback {
		final List<Integer> progress = new ArrayList<Integer>();
		volatile int error;

		@Override
		public void onConnectSuccess(String message) {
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
