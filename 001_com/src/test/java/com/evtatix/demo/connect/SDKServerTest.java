package com.evtatix.demo.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.entity.ServerHotPoint;
import com.evtatix.demo.entity.ServerHotPointData;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.demo.sdk.IWifiinMemberBindCallback;
import com.evtatix.demo.sdk.SdkInterface;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;

/**
 * The SDK's jobs against the backend stand-in, for a partner user bound through memberBind: the
 * local account update, the hotspot map, and a carrier login up to the portal (no portal
 * stand-in runs here, so the login ends at "portal获取失败").
 */
@RunWith(RobolectricTestRunner.class)
public class SDKServerTest {

	private Context context;
	private WifiManager wifi;
	private ConnectivityManager connectivity;
	private SdkInterface sdk;

	@Before
	public void setUp() throws Exception {
		for (Object[] singleton : new Object[][] { { SDK.class, "wifiinSDK" }, { OperateWiFiController.class, "instance" } }) {
			Field f = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		SdkConstants.databasePathFormat = "%s/databases/wifiin.db";
		SdkConstants.wifiinPrefixFormat = "%swifiin";
		BackendServer.start();
		context = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		sdk = SDK.getInstance(context);

		final int[] bound = { -1 };
		sdk.memberBind("partner-key", "user-" + System.nanoTime(), new IWifiinMemberBindCallback() {
			@Override
			public void onSuccess() {
				bound[0] = 0;
			}

			@Override
			public void onFail(int code, String msg) {
				bound[0] = code;
			}
		});
		await(() -> bound[0] != -1);
		assertEquals(0, bound[0]);
	}

	@After
	public void tearDown() {
		sdk.release();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	private void await(SDKTest.Condition condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void joined(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("00:11:22:33:44:01");
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
	}

	@Test
	public void updatesTheLocalOperatorAccounts() throws Exception {
		assertTrue(sdk.updateLocalAccounts(context));

		List<ClientAccount> cmcc = CommonUtils.loadClientAccounts(context, 1);
		assertFalse(cmcc.isEmpty());
		for (ClientAccount account : cmcc) {
			assertEquals(1, account.getApid());
			assertTrue(account.getAccount().startsWith("pool-cmcc-"));
		}
	}

	@Test
	public void fetchesTheHotspotMapAroundAPlace() throws Exception {
		ServerHotPointData map = sdk.getNearHotMap(context, 39.9087, 116.3975, 0);

		assertNotNull(map);
		assertEquals(1, map.getStatus());
		boolean cmcc = false;
		for (ServerHotPoint point : map.getFields().getList()) {
			cmcc |= "CMCC".equals(point.getSsid());
		}
		assertTrue(cmcc);
	}

	@Test
	public void carrierLoginTriesTheLocalAccountsAtThePortal() throws Exception {
		assertTrue(sdk.updateLocalAccounts(context));
		joined("CMCC");
		SDKTest.Callback callback = new SDKTest.Callback();

		sdk.connect("", "CMCC", "中国", "北京", "北京", callback);
		await(() -> callback.error != null || callback.connected);

		assertEquals(Integer.valueOf(2023), callback.error);
		Address place = CommonUtils.loadSavedAddress(context);
		assertEquals("北京", place.getProvince());
		assertEquals("中国", place.getNation());
	}

	@Test
	public void sharesAJoinedPersonalHotspot() throws Exception {
		final ShareWifiResult[] shared = new ShareWifiResult[1];
		SDKTest.Callback callback = new SDKTest.Callback() {
			@Override
			public void shareBack(ShareWifiResult result) {
				shared[0] = result;
			}
		};
		sdk.connectPersonalWIFi("Office-5F", "office-pass", "[WPA2-PSK-CCMP][ESS]", "a0:b1:c2:d3:e4:f5", 0, "39.91", "116.40", true, callback);
		await(() -> !wifi.getConfiguredNetworks().isEmpty());
		joined("Office-5F");
		await(() -> shared[0] != null);

		assertTrue(callback.connected);
		assertEquals(1, shared[0].getStatus());
	}

	@Test
	public void apInfoIsSavedAndKeptWhileTheServerIsUnreachable() throws Exception {
		((SDK) sdk).apid = 1;
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		try {
			joined("CMCC");
			sdk.upLoadApInfo("中国", "北京", "北京", "东城区", "东长安街", "1", "39.9087", "116.3975", 0);
			WifiDbManager db = new WifiDbManager(context, SdkConstants.databasePathFormat);
			await(() -> db.getValue("Apinfo") != null && db.getValue("Apinfo").length() > 0);

			assertTrue(CommonUtils.decrypt(db.getValue("Apinfo"), false).contains("39.9087"));
			Address place = CommonUtils.loadSavedAddress(context);
			assertEquals("东城区", place.getDistrict());
			assertEquals("116.3975", place.getLongitude());
		} finally {
			BackendServer.start();
		}
	}
}
