package com.evtatix.demo.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.evtatix.Phone;
import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.entity.ServerHotPoint;
import com.evtatix.demo.entity.ServerHotPointData;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.demo.sdk.IWifiinMemberBindCallback;
import com.evtatix.demo.sdk.SdkInterface;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ApListItme;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.WiFiinPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The SDK's jobs against the backend stand-in, for a partner user bound through memberBind: the
 * local account update, the hotspot map, and the logins at the hotspots' portals (the portal
 * stand-in), carrier and merchant, with the logout on disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKServerTest {

	private Phone phone;
	private Context context;
	private WifiManager wifi;
	private SdkInterface sdk;

	@Before
	public void setUp() throws Exception {
		PortalServer.start();
		phone = new Phone();
		context = phone.context;
		wifi = phone.wifi;
		sdk = SDKTest.freshSdk(phone);
		bindANewUser();
	}

	private void bindANewUser() {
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
		Phone.await(() -> bound[0] != -1);
		assertEquals(0, bound[0]);
	}

	/**
	 * The carrier connectors turn HttpURLConnection's redirects off for the whole process: back on
	 * for the tests after these.
	 */
	@After
	public void tearDown() {
		PortalServer.hotspot(null);
		HttpURLConnection.setFollowRedirects(true);
		sdk.release();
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

	/**
	 * With shared hotspots in the AP list (an apType 3 entry without SSIDs), the scanned hotspots
	 * the server knows within 500 m are found, and fetched anew once the phone has moved on.
	 */
	@Test
	public void findsTheScannedHotspotsTheServerKnowsNearbyAndAgainAfterAMove() throws Exception {
		ApListItme shared = new ApListItme();
		shared.setApType(3);
		new WifiDbManager(context, SdkConstants.databasePathFormat).saveApList(Collections.singletonList(shared));
		List<Ap> scanned = new ArrayList<Ap>();
		for (String ssid : new String[] { "Home-Shared", "Cafe-Free", "HomeNet" }) {
			Ap ap = new Ap();
			ap.setSsid(ssid);
			scanned.add(ap);
		}

		SDKTest.NearHot near = new SDKTest.NearHot();
		sdk.getNearHotFromServer(context, scanned, 39.9060, 116.3910, near);
		Phone.await(() -> near.found != null);
		assertEquals(1, near.found.size());
		assertEquals("Home-Shared", near.found.get(0).getSsid());
		assertEquals(50001, near.found.get(0).getApid());
		assertEquals(3, near.found.get(0).getApType());

		near.found = null;
		sdk.getNearHotFromServer(context, scanned, 39.9170, 116.3960, near);
		Phone.await(() -> near.found != null);
		assertEquals(1, near.found.size());
		assertEquals("Cafe-Free", near.found.get(0).getSsid());
		assertEquals(30001, near.found.get(0).getApid());
	}

	/** Joins the carrier's hotspot (its portal of that kind) and connects; the callback once done. */
	private SDKTest.Callback connect(String ssid, PortalServer.Kind portal) throws Exception {
		assertTrue(sdk.updateLocalAccounts(context));
		PortalServer.hotspot(portal);
		phone.joined(ssid, "00:11:22:33:44:01");
		SDKTest.Callback callback = new SDKTest.Callback();
		sdk.connect("", ssid, "中国", "北京", "北京", callback);
		Phone.await(() -> callback.error != null || callback.connected);
		return callback;
	}

	private void disconnect(SDKTest.Callback callback) {
		((SDK) sdk).mIWifiinWifiCallback = callback;
		sdk.disConnect();
		Phone.await(() -> callback.disconnected);
	}

	@Test
	public void logsInToCmccsPortalWithALocalAccountThenTheServersAndOutOnDisconnect() throws Exception {
		SDKTest.Callback callback = connect("CMCC", PortalServer.Kind.FORM);

		assertTrue(callback.connected);
		assertTrue(PortalServer.user().startsWith("pool-cmcc-"));
		assertEquals(0, WiFiinPreferences.getPreferenceInt(context, "AuthAccountType", -1));
		Address place = CommonUtils.loadSavedAddress(context);
		assertEquals("北京", place.getProvince());
		assertEquals("中国", place.getNation());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	@Test
	public void logsInToChinaUnicomsPortalAndOutOnDisconnect() throws Exception {
		SDKTest.Callback callback = connect("ChinaUnicom", PortalServer.Kind.FORM);

		assertTrue(callback.connected);
		assertEquals("pool-unicom-01", PortalServer.user());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	@Test
	public void logsInThroughChinaNetsWisprGatewayAndOffOnDisconnect() throws Exception {
		SDKTest.Callback callback = connect("ChinaNet", PortalServer.Kind.WISPR);

		assertTrue(callback.connected);
		assertEquals("pool-chinanet-01", PortalServer.user());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	@Test
	public void anAccountTheCarrierPortalRefusesIsReported() throws Exception {
		PortalServer.account("pool-unicom-01", "changed-by-the-operator");
		try {
			SDKTest.Callback callback = connect("ChinaUnicom", PortalServer.Kind.FORM);

			assertEquals(Integer.valueOf(2022), callback.error);
			assertNull(PortalServer.user());
		} finally {
			PortalServer.account("pool-unicom-01", "unicom01pw");
		}
	}

	/**
	 * After an attempt begun on the hotspot (so without server data until the local account's link
	 * was up), a refusal from the server at the start of the next attempt is reported alone, with
	 * no local account tried: the one ChinaUnicom pool account, lent to the user online with it,
	 * leaves too many users for the next (2010).
	 */
	@Test
	public void aServerRefusalAfterAnAttemptWithoutServerDataIsReportedAlone() throws Exception {
		assertTrue(connect("ChinaUnicom", PortalServer.Kind.FORM).connected);
		bindANewUser();
		phone.joined("HomeNet", "aa:bb:cc:dd:ee:ff");
		try {
			final List<Integer> errors = new ArrayList<Integer>();
			SDKTest.Callback callback = new SDKTest.Callback() {
				@Override
				public void onConnectError(int errorcode, String message) {
					errors.add(errorcode);
					super.onConnectError(errorcode, message);
				}
			};
			sdk.connect("", "ChinaUnicom", "中国", "北京", "北京", callback);
			Phone.await(() -> callback.error != null || callback.connected);

			assertEquals(Collections.singletonList(2010), errors);
		} finally {
			BackendServer.poolAccountRestored("pool-unicom-01");
		}
	}

	@Test
	public void logsInToAMerchantPortalByApidAndOutOnDisconnect() throws Exception {
		assertTrue(sdk.updateLocalAccounts(context));
		PortalServer.hotspot(PortalServer.Kind.FORM);
		phone.joined("HiWiFi-Shop", "0a:1b:2c:3d:4e:07");
		SDKTest.Callback callback = new SDKTest.Callback();

		sdk.syncConnectBusinessWiFi("", 30007, "HiWiFi-Shop", "中国", "北京", "北京", callback);

		assertTrue(callback.connected);
		assertEquals("jiluyou-shop-01", PortalServer.user());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	@Test
	public void aMerchantPortalWithoutTheMerchantsFormIsReported() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.FORM);
		phone.joined("Citibank-WiFi", "0a:1b:2c:3d:4e:02");
		Map<String, String> accounts = new HashMap<String, String>();
		accounts.put("localAccount_307021中国", CommonUtils.encrypt(
				"[{\"id\":9,\"apid\":30702,\"account\":\"guest\",\"password\":\"pw\",\"region\":\"nation\",\"nation\":\"中国\"}]", false));
		new WifiDbManager(context, SdkConstants.databasePathFormat).saveLocalAccounts(accounts);
		SDKTest.Callback callback = new SDKTest.Callback();

		sdk.syncConnectBusinessWiFi("", 30702, "Citibank-WiFi", "中国", "香港", "香港", callback);

		assertTrue(callback.progress.contains(1003));
		assertEquals(Integer.valueOf(2039), callback.error);
		assertEquals("", WiFiinPreferences.getPreferenceString(context, "link_SDK_status"));
	}

	@Test
	public void logsInToAnHkGovHotspotThatLetsThePhoneOnline() throws Exception {
		phone.joined("GovWiFi", "0a:1b:2c:3d:4e:03");
		Map<String, String> accounts = new HashMap<String, String>();
		accounts.put("localAccount_307011中国", CommonUtils.encrypt(
				"[{\"id\":9,\"apid\":30701,\"account\":\"guest\",\"password\":\"pw\",\"region\":\"nation\",\"nation\":\"中国\"}]", false));
		new WifiDbManager(context, SdkConstants.databasePathFormat).saveLocalAccounts(accounts);
		SDKTest.Callback callback = new SDKTest.Callback();

		sdk.syncConnectBusinessWiFi("", 30701, "GovWiFi", "中国", "香港", "香港", callback);

		assertNull(callback.error);
		assertTrue(callback.connected);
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
		// The SDK listens for the join from just before it enables the network.
		Phone.await(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
		phone.joined("Office-5F", "00:11:22:33:44:01");
		Phone.await(() -> shared[0] != null);

		assertTrue(callback.connected);
		assertEquals(1, shared[0].getStatus());
	}

	@Test
	public void apInfoIsSavedAndKeptWhileTheServerIsUnreachable() throws Exception {
		((SDK) sdk).apid = 1;
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		try {
			phone.joined("CMCC", "00:11:22:33:44:01");
			sdk.upLoadApInfo("中国", "北京", "北京", "东城区", "东长安街", "1", "39.9087", "116.3975", 0);
			WifiDbManager db = new WifiDbManager(context, SdkConstants.databasePathFormat);
			Phone.await(() -> db.getValue("Apinfo") != null && db.getValue("Apinfo").length() > 0);

			assertTrue(CommonUtils.decrypt(db.getValue("Apinfo"), false).contains("39.9087"));
			Address place = CommonUtils.loadSavedAddress(context);
			assertEquals("东城区", place.getDistrict());
			assertEquals("116.3975", place.getLongitude());
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void apInfoKeptWhileTheServerWasUnreachableIsSentOnceItIsReachable() throws Exception {
		((SDK) sdk).apid = 1;
		phone.joined("CMCC", "00:11:22:33:44:01");
		WifiDbManager db = new WifiDbManager(context, SdkConstants.databasePathFormat);
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		try {
			sdk.upLoadApInfo("中国", "北京", "北京", "东城区", "东长安街", "1", "39.9087", "116.3975", 0);
			Phone.await(() -> db.getValue("Apinfo") != null && db.getValue("Apinfo").length() > 0);
		} finally {
			BackendServer.start();
		}

		sdk.upLoadApInfo("中国", "北京", "北京", "东城区", "东长安街", "1", "39.9087", "116.3975", 0);

		Phone.await(() -> !CommonUtils.decrypt(db.getValue("Apinfo"), false).contains("39.9087"));
	}
}
