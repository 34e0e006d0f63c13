package com.evtatix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.evtatix.data.LocationCache;
import com.evtatix.jni.JNI;
import com.evtatix.net.NetWorkUtils;
import com.zalvafen.wifi.WifiConnectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The hotspot service as the host runs it: created, started by its actions, fed the Wi-Fi
 * broadcasts, and bound by a client.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiinServiceTest {

	private static final String ACTION = "com.android.imobile.wifiin.WifiinService_wifiin";

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private ServiceController<WifiinService> controller;

	@Before
	public void setUp() {
		LocationCache.lastLocation = null;
		HotspotController.getInstance().ssid = null;
	}

	/** The host creates the service, which starts its timer and locating at once. */
	private void create() {
		controller = Robolectric.buildService(WifiinService.class).create();
		idle();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.get().stopTimer();
			controller.destroy();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}

	private void start(Intent intent) {
		controller.withIntent(intent.setAction(ACTION).setPackage(app.getPackageName())).startCommand(0, 1);
		idle();
	}

	/** The phone's Wi-Fi is on the given network, and says so. */
	private void joined(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(1);
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
		idle();
	}

	private String level(int rssi) {
		return String.valueOf(WifiManager.calculateSignalLevel(rssi, 4));
	}

	@Test
	public void aScanBroadcastsTheOperatorHotspotsLevels() {
		create();
		final List<Intent> heard = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter("com.android.wifiin.mobile.APLEVEL_CHANGED"));
		shadowOf(wifi).setScanResults(Arrays.asList(scan("CMCC", "00:11:22:33:44:01", "[ESS]", -50),
				scan("HomeNet", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -40),
				scan("chinaunicom", "00:11:22:33:44:03", "[ESS]", -85),
				scan("ChinaUnicom", "00:11:22:33:44:04", "[ESS]", -60)));

		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();

		assertEquals(1, heard.size());
		Map<String, Map<String, String>> signals = controller.get().getSignalMap();
		assertEquals(2, signals.size());
		assertEquals("CMCC", signals.get("CMCC").get("ssid"));
		assertEquals(level(-50), signals.get("CMCC").get("level"));
		// the first scan result of a listed SSID, in any case, stands for it
		assertEquals("chinaunicom", signals.get("CHINAUNICOM").get("ssid"));
		assertEquals(level(-85), signals.get("CHINAUNICOM").get("level"));
	}

	@Test
	public void aBoundClientReadsWhatTheServiceHolds() throws Exception {
		create();
		shadowOf(wifi).setScanResults(Arrays.asList(scan("ChinaNet", "00:11:22:33:44:05", "[ESS]", -70)));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WifiinService.class),
				controller.get().onBind(new Intent(ACTION)));
		final IBinder[] bound = new IBinder[1];
		app.bindService(new Intent(app, WifiinService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		idle();

		IAPinfoService client = IAPinfoService.Stub.asInterface(bound[0]);
		Map<String, String> chinaNet = new HashMap<String, String>();
		chinaNet.put("ssid", "ChinaNet");
		chinaNet.put("level", level(-70));
		assertEquals(chinaNet, client.getInfoByKey("chinanet"));
		assertEquals(1, client.getAllInfo().size());
		assertEquals(level(-70), client.queryString("ChinaNet", "level"));
		assertTrue(client.isEnabled());
		assertEquals("3.6.24.10", client.getVersion());
		assertEquals(0L, client.getTimestamp());

		client.clearCache();
		assertTrue(client.getAllInfo().isEmpty());
		assertNull(client.getInfoByKey("ChinaNet"));
	}

	/** A binder seen from another process: it holds no local interface, every call is a transaction. */
	static class Remote extends Binder {
		final IBinder binder;

		Remote(IBinder binder) {
			this.binder = binder;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			return binder.transact(code, data, reply, flags);
		}
	}

	@Test
	public void aClientInAnotherProcessGetsTheSameAnswersThroughParcels() throws Exception {
		create();
		shadowOf(wifi).setScanResults(Arrays.asList(scan("CMCC-edu", "00:11:22:33:44:06", "[ESS]", -55)));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
		IBinder binder = controller.get().onBind(new Intent(ACTION));

		IAPinfoService client = IAPinfoService.Stub.asInterface(new Remote(binder));

		assertFalse(client instanceof WifiinService.ServiceStub);
		IAPinfoService local = IAPinfoService.Stub.asInterface(binder);
		assertEquals(local.getInfoByKey("CMCC-EDU"), client.getInfoByKey("CMCC-EDU"));
		assertEquals(local.getAllInfo(), client.getAllInfo());
		assertEquals(level(-55), client.queryString("CMCC-edu", "level"));
		assertTrue(client.isEnabled());
		assertEquals(local.getDeviceId(), client.getDeviceId());
		assertNull(client.getRetriveBean("CMCC-edu"));
		assertNull(client.getInfoByKey("CMCC"));
	}

	@Test
	public void theHotspotsPlaceGoesToTheServerAndComesBackForItsSsid() throws Exception {
		BackendServer.start();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("CMCC", "aa:bb:cc:00:11:22", "[ESS]", -50)));
		joined("CMCC", "aa:bb:cc:00:11:22");
		create();
		// the service locates from its creation on
		waitFor(() -> LocationCache.lastLocation != null);
		assertNotNull(LocationCache.lastLocation);

		start(new Intent().putExtra("mAction", 40));
		waitFor(() -> nearby(31.2304, 121.4737).contains("aabbcc001122"));
		start(new Intent().putExtra("mAction", 42).putExtra("mSSID", "CMCC"));
		final WifiinService service = controller.get();
		waitFor(() -> !service.ssidInfo.isEmpty());

		assertEquals("aabbcc001122", service.ssidInfo.get("mac"));
		assertEquals("[ESS]", service.ssidInfo.get("security"));
		assertEquals("0", service.ssidInfo.get("distance"));
		IAPinfoService client = IAPinfoService.Stub.asInterface(service.onBind(new Intent(ACTION)));
		assertEquals("aabbcc001122", client.queryString("CMCC", "mac"));
		assertTrue(client.getTimestamp() > 0);
	}

	/** What the server lists near the place, as the SDK asks it. */
	private static String nearby(double latitude, double longitude) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		return new NetWorkUtils().sendDataPostWithHeader(JNI.getInstance().getNearHotURL(), params);
	}

	@Test
	public void aFetchWaitsThreeMinutesAfterTheLastOne() throws Exception {
		create();
		BackendServer.start();
		start(new Intent().putExtra("mAction", 42).putExtra("mSSID", "CMCC"));
		final IAPinfoService client = IAPinfoService.Stub.asInterface(controller.get().onBind(new Intent(ACTION)));
		waitFor(() -> client.getTimestamp() > 0);
		long first = client.getTimestamp();
		assertTrue(first > 0);

		Thread.sleep(20);
		start(new Intent().putExtra("mAction", 42).putExtra("mSSID", "CMCC"));
		Thread.sleep(500);
		idle();

		assertEquals(first, client.getTimestamp());
	}

	@Test
	public void aConnectionBeforeAnyHotspotIsChosenIsNoConnectionToIt() {
		create();
		// nothing has set locationHelper.ssid yet
		joined("CMCC", "00:11:22:33:44:01");

		assertFalse(controller.get().isConnectedToWifi());
	}

	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	public void exitStopsTheServiceAndTheTelecomSdkThenEndsTheProcess() {
		create();
		Robolectric.buildService(WifiConnectService.class, new Intent().putExtra("flag", 2)).create().startCommand(0, 1);
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			start(new Intent().putExtra("mAction", 33));
			fail("the process should end");
		} catch (Exit e) {
			assertEquals(0, e.status);
		} finally {
			System.setSecurityManager(previous);
		}

		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertEquals(new ComponentName(app, WifiConnectService.class), shadowOf(app).getNextStoppedService().getComponent());
	}
}
