package com.evtatix.wifisdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.evtatix.Phone;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.common.WifiDbHelper;
import com.evtatix.wifisdk.entity.Ap;
import com.evtatix.wifisdk.entity.ServerHotPoint;
import com.evtatix.wifisdk.entity.ServerHotPointData;
import com.evtatix.demo.entity.ShareWifiResult;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The SDK's server jobs through WifiinSDK as the app calls them, against the backend stand-in
 * (reached at the SDK's fixed hosts through the portal stand-in's proxy).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiinSDKServerTest {

	private static final String UNREACHABLE = "http://127.0.0.1:1";

	private Phone phone;
	private WifiinSDK sdk;

	@BeforeClass
	public static void startServers() {
		PortalServer.start();
	}

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		sdk = WifiinSDK.getInstance(phone.context);
	}

	@After
	public void serverBack() {
		BackendServer.start();
	}

	private String stored(String key) {
		String value = WifiDbHelper.getInstance(phone.context).getKeyValue(key);
		return value == null ? "" : value;
	}

	@Test
	public void bindsThePartnerUserToTheSdkServer() throws Exception {
		assertFalse(sdk.isBind(phone.context, "member-1"));

		SdkTestSupport.memberBind(phone.context, "member-1");

		assertTrue(sdk.isBind(phone.context, "member-1"));
		assertFalse(sdk.isBind(phone.context, "member-2"));
		assertFalse(WifiDbHelper.getInstance(phone.context).getApList().isEmpty());
	}

	@Test
	public void aBindTheServerRefusesReportsItsCode() throws Exception {
		SdkTestSupport.Bind bind = new SdkTestSupport.Bind();
		sdk.memberBind(phone.context, "", "member-1", bind);
		phone.await(() -> bind.done);

		assertFalse(bind.success);
		assertEquals(2027, bind.code);
		assertFalse(sdk.isBind(phone.context, "member-1"));
	}

	@Test
	public void aBindWithoutTheServerFails() throws Exception {
		System.setProperty("wifiin.server", UNREACHABLE);
		SdkTestSupport.Bind bind = new SdkTestSupport.Bind();
		sdk.memberBind(phone.context, "partner-key", "member-1", bind);
		phone.await(() -> bind.done);

		assertEquals(2004, bind.code);
		assertFalse(sdk.isBind(phone.context, "member-1"));
	}

	private static Ap scanned(String ssid, String bssid, String capabilities) {
		Ap ap = new Ap();
		ap.setSsid(ssid);
		ap.setBssid(bssid);
		ap.setCapabilities(capabilities);
		return ap;
	}

	@Test
	public void sortsAScanIntoTheHotspotsTheServerKnows() throws Exception {
		SdkTestSupport.memberBind(phone.context, "member-1");
		List<Ap> scan = new ArrayList<Ap>();
		scan.add(scanned("CMCC", "00:11:22:33:44:01", "[ESS]"));
		scan.add(scanned("ChinaNet", "00:11:22:33:44:03", "[ESS]"));
		scan.add(scanned("Cafe-Free", "0a:1b:2c:3d:4e:5f", "[ESS]"));
		scan.add(scanned("HomeNet", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP][ESS]"));
		List<List<Ap>> found = new ArrayList<List<Ap>>();

		sdk.getNearHotFromServer(phone.context, scan, 39.9087, 116.3975, new GetNearHotCallBack() {
			@Override
			public void getNearHotSuccess(List<Ap> apList) {
				found.add(apList);
			}

			@Override
			public void getNearHotError(int code, String msg) {
			}
		});
		phone.await(() -> !found.isEmpty());

		Map<String, Integer> apids = new HashMap<String, Integer>();
		for (Ap ap : found.get(0)) {
			apids.put(ap.getSsid(), ap.getApid());
		}
		assertEquals(Integer.valueOf(1), apids.get("CMCC"));
		assertEquals(Integer.valueOf(3), apids.get("ChinaNet"));
		assertEquals(Integer.valueOf(30001), apids.get("Cafe-Free"));
		assertEquals(3, apids.size());
	}

	@Test
	public void theHotspotMapShowsTheServersPointsNearAPlace() {
		ServerHotPointData map = sdk.getNearHotMap(phone.context, 39.9087, 116.3975, 0);

		List<ServerHotPoint> points = map.getFields().getList();
		assertEquals("CMCC", points.get(0).getSsid());
		assertTrue(points.size() >= 4);
		ServerHotPointData chinaNet = sdk.getNearHotMap(phone.context, 39.9087, 116.3975, 3);
		assertEquals(1, chinaNet.getFields().getList().size());
		assertEquals("ChinaNet", chinaNet.getFields().getList().get(0).getSsid());
		assertTrue(sdk.getNearHotMap(phone.context, -33.86, 151.21, 0).getFields().getList().isEmpty());
	}

	private ShareWifiResult share(String ssid, String psk, String mac) throws InterruptedException {
		List<ShareWifiResult> results = new ArrayList<ShareWifiResult>();
		sdk.wifiShare(phone.context, ssid, psk, "[WPA2-PSK-CCMP][ESS]", mac, 0, "39.9301", "116.4102", 0,
				result -> results.add(result));
		phone.await(() -> !results.isEmpty());
		return results.get(0);
	}

	@Test
	public void sharesAHotspotsPasswordWithTheServer() throws Exception {
		SdkTestSupport.memberBind(phone.context, "member-1");

		ShareWifiResult shared = share("Office-5G", "officepw1", "12:34:56:78:9A:BC");

		assertEquals(1, shared.getStatus());
		boolean onMap = false;
		for (ServerHotPoint point : sdk.getNearHotMap(phone.context, 39.9301, 116.4102, 0).getFields().getList()) {
			onMap |= point.getSsid().equals("Office-5G") && "officepw1".equals(point.getPsk());
		}
		assertTrue(onMap);
		ShareWifiResult again = share("Office-5G", "officepw1", "12:34:56:78:9A:BC");
		assertEquals(-1303, again.getStatus());
	}

	@Test
	public void aBoundUsersSyncsFetchTheListsConfigAndAccountsAndUploadEvents() throws Exception {
		SdkTestSupport.memberBind(phone.context, "member-1");
		phone.joined("HomeNet", "aa:bb:cc:dd:ee:ff");
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("marker", "sync-test");
		SdkUtils.saveEvent(phone.context, "TestEvent", event);

		assertTrue(sdk.isBind(phone.context, "member-1"));
		phone.await(() -> SdkUtils.getSwitchInfo(phone.context).getModuleConfigNextTime() > 0
				&& SdkUtils.getSwitchInfo(phone.context).getEventNextUploadTime() > 0);

		assertEquals(1800, SdkUtils.getSwitchInfo(phone.context).getEventReportPeriod());
		assertTrue(SdkUtils.getSwitchInfo(phone.context).getApListVersion() > 0);
		assertFalse(SdkUtils.getClientAccountsFromDb(phone.context, 1).isEmpty());
		boolean uploaded = false;
		for (JsonObject report : BackendServer.events()) {
			uploaded |= report.toString().contains("sync-test");
		}
		assertTrue(uploaded);
		assertFalse(stored("Event").contains("sync-test"));
	}

	@Test
	public void anApInfoUploadWithoutTheServerIsQueuedAndSentWithTheNext() throws Exception {
		SdkTestSupport.memberBind(phone.context, "member-1");
		SdkUtils.saveLocation(phone.context, "中国", "北京", "北京", "39.9502", "116.3301", 1);
		System.setProperty("wifiin.server", UNREACHABLE);
		SdkTestSupport.Connect first = new SdkTestSupport.Connect();

		sdk.connectPersonalWIFi("Garden-Net", "gardenpw1", "[WPA2-PSK-CCMP][ESS]", "66:55:44:33:22:11", 0, "39.9502",
				"116.3301", 1, first);
		phone.awaitJoining("Garden-Net", "66:55:44:33:22:11", () -> first.success != null
				&& stored("Apinfo").length() > 0);
		assertNotNull(first.success);
		assertTrue(stored("Apinfo").length() > 0);

		BackendServer.start();
		sdk.disConnect(phone.context);
		SdkTestSupport.Connect second = new SdkTestSupport.Connect();
		sdk.connectPersonalWIFi("Garden-Net", "gardenpw1", "[WPA2-PSK-CCMP][ESS]", "66:55:44:33:22:11", 0, "39.9502",
				"116.3301", 1, second);
		phone.await(() -> second.success != null
				&& stored("Apinfo").length() == 0);
		assertNotNull(second.success);

		assertEquals("", stored("Apinfo"));
		List<String> near = new ArrayList<String>();
		for (ServerHotPoint point : sdk.getNearHotMap(phone.context, 39.9502, 116.3301, 0).getFields().getList()) {
			near.add(point.getSsid());
		}
		assertEquals(1, Collections.frequency(near, "Garden-Net"));
	}
}
