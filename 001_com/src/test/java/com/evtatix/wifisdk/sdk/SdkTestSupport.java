package com.evtatix.wifisdk.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.connect.SDK;
import com.evtatix.wifisdk.connect.WifiOperateController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone the server and portal tests run the SDK on: a fresh SDK, Wi-Fi on, mobile data as the
 * active network until a hotspot is joined; and the callbacks they read the SDK's answers from.
 */
class SdkTestSupport {

	final Context context;
	final WifiManager wifi;
	final ConnectivityManager connectivity;

	SdkTestSupport() throws Exception {
		// The SDK, its database and the operator controller are singletons; each test starts them
		// with its own app.
		for (Class<?> c : new Class<?>[] { WifiinSDK.class, SDK.class, WifiDbHelper.class, WifiOperateController.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		context = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
	}

	/** The phone's Wi-Fi reports it is on the given network, and mobile data is off. */
	void joined(String ssid, String bssid) {
		WifiConfiguration config = configured(ssid);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(config == null ? 1 : config.networkId);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	WifiConfiguration configured(String ssid) {
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	/** True once the SDK has asked the phone to join this network. */
	boolean joining(String ssid) {
		WifiConfiguration config = configured(ssid);
		return config != null && shadowOf(wifi).getLastEnabledNetwork() != null
				&& shadowOf(wifi).getLastEnabledNetwork().first == config.networkId;
	}

	/** Runs the main looper until the condition holds, for at most 30 s. */
	void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, joining the network once the SDK has asked
	 * the phone to (Robolectric's Wi-Fi does not join by itself).
	 */
	void awaitJoining(String ssid, String bssid, Condition condition) throws InterruptedException {
		boolean[] joined = { false };
		await(() -> {
			if (!joined[0] && joining(ssid)) {
				joined[0] = true;
				joined(ssid, bssid);
			}
			return condition.holds();
		});
	}

	interface Condition {
		boolean holds();
	}

	static class Bind implements IWifiinMemberBindCallback {
		boolean done;
		boolean success;
		int code;

		@Override
		public void onSuccess() {
			success = done = true;
		}

		@Override
		public void onFail(int code, String msg) {
			this.code = code;
			done = true;
		}
	}

	static class Connect implements IWifiinWifiCallback {
		final List<Integer> progress = new ArrayList<Integer>();
		String success;
		int error;
		boolean disconnected;

		boolean done() {
			return success != null || error != 0;
		}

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
