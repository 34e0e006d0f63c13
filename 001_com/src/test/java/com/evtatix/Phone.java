package com.evtatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.receiver.ScanWiFiSignalReceiver;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;
import com.evtatix.wifisdk.common.TimerManager;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.connect.SDK;
import com.evtatix.wifisdk.connect.WifiOperateController;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The phone the link tab's and the Wi-Fi SDKs' tests run on: Wi-Fi on with the hotspots it sees
 * (Robolectric's Wi-Fi and connectivity shadows), mobile data as the active network until it joins
 * one; the app's and the Wi-Fi SDK's singletons fresh for each test's app.
 */
public final class Phone {

	public final Context context = RuntimeEnvironment.getApplication();
	public final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	public final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	private final List<ScanResult> seen = new ArrayList<ScanResult>();

	public Phone() throws Exception {
		TimerManager.getInstance().closeTimer();
		for (Class<?> c : new Class<?>[] { WifiinSDK.class, SDK.class, WifiDbHelper.class, WifiOperateController.class, TimerManager.class }) {
			fresh(c, "instance");
		}
		fresh(ScanWiFiSignalReceiver.class, "receiver");
		// the SDK that the app loads (002_demo), its facade and its carrier controller; its templates
		// unformatted, as the SDK finds them when it starts
		for (Class<?> c : new Class<?>[] { com.evtatix.demo.sdk.WifiinSDK.class, com.evtatix.demo.connect.SDK.class }) {
			fresh(c, "wifiinSDK");
		}
		fresh(com.evtatix.demo.connect.OperateWiFiController.class, "instance");
		com.evtatix.demo.common.SdkConstants.databasePathFormat = "%s/databases/wifiin.db";
		com.evtatix.demo.common.SdkConstants.wifiinPrefixFormat = "%swifiin";
		ScanWiFiSignalReceiver.getInstance().setNotificationManager(
				(android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		ScanWiFiSignalReceiver.linkStatus = 0;
		ScanWiFiSignalReceiver.wifiOpen = 0;
		wifi.setWifiEnabled(true);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
	}

	/**
	 * A user registered and logged in on this phone, with these points, and the Wi-Fi SDK bound to
	 * it as the app binds it once logged in; returns the user id.
	 */
	public int user(int points) {
		int userId = LoggedIn.user(context);
		if (points > 0) {
			BackendServer.givePoints(userId, points);
		}
		LogInDataUtils.earnsPoints(context);
		await(() -> Utils.queryInt(context, "points") == points
				&& WifiinSDK.getInstance(context).isBind(context, String.valueOf(userId)));
		return userId;
	}

	private static void fresh(Class<?> c, String field) throws Exception {
		Field instance = c.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A hotspot in range; the system tells the apps once they are all added (scanned()). */
	public Phone sees(String ssid, String bssid, String capabilities) {
		seen.add(ShadowScanResult.newInstance(ssid, bssid, capabilities, -50, 2412));
		return this;
	}

	/** The Wi-Fi is on and a scan has found the hotspots added since the last one. */
	public void scanned() {
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>(seen));
		seen.clear();
		context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	/** The phone's Wi-Fi reports it is on the given network, and mobile data is off. */
	public void joined(String ssid, String bssid) {
		WifiConfiguration config = configured(ssid);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(config == null ? 1 : config.networkId);
		shadowOf(wifi).setConnectionInfo(info);
		mobileOff();
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	/** Mobile data is off (the phone's active network stays as it was). */
	public void mobileOff() {
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
	}

	/** The phone has left its Wi-Fi network. */
	public void left() {
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	/** The network the phone has been configured for under this ssid, or null. */
	public WifiConfiguration configured(String ssid) {
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	/** True once the SDK has asked the phone to join this network. */
	private boolean joining(String ssid) {
		WifiConfiguration config = configured(ssid);
		return config != null && shadowOf(wifi).getLastEnabledNetwork() != null
				&& shadowOf(wifi).getLastEnabledNetwork().first == config.networkId;
	}

	/** Runs the main looper until the condition holds (background threads run for real), 30 s at most. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** As await, joining the network once the SDK has asked the phone to. */
	public void awaitJoining(String ssid, String bssid, BooleanSupplier condition) {
		boolean[] joined = { false };
		await(() -> {
			if (!joined[0] && joining(ssid)) {
				joined[0] = true;
				joined(ssid, bssid);
			}
			return condition.getAsBoolean();
		});
	}
}
