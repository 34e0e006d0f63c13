package com.evtatix.wifisdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtatix.Phone;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Hotspot portal logins through WifiinSDK as the app calls it: the phone joins the hotspot
 * (Robolectric's Wi-Fi shadows), the SDK finds the portal behind it and logs in there (the portal
 * stand-in), with accounts from the backend stand-in or a code the portal sends by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiinSDKPortalTest {

	private static final String PHONE = "13912345678";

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
		SdkTestSupport.memberBind(phone.context, "portal-member");
	}

	@After
	public void leaveTheHotspot() {
		PortalServer.hotspot(null);
	}

	private SdkTestSupport.Connect connect(String ssid, String bssid) throws InterruptedException {
		SdkTestSupport.Connect callback = new SdkTestSupport.Connect();
		sdk.connect(phone.context, "partner-arg", ssid, "中国", "北京", "北京", "39.9087", "116.3975", 1, callback);
		phone.awaitJoining(ssid, bssid, callback::done);
		return callback;
	}

	private void disconnect(SdkTestSupport.Connect callback) throws InterruptedException {
		sdk.disConnect(phone.context);
		phone.await(() -> callback.disconnected);
	}

	@Test
	public void logsInToAnOperatorPortalWithAnAccountTheServerLendsAndOutOnDisconnect() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.FORM);

		SdkTestSupport.Connect callback = connect("CMCC", "00:11:22:33:44:01");

		assertNotNull(callback.success);
		assertEquals(Integer.valueOf(1005), callback.progress.get(callback.progress.size() - 1));
		assertTrue(PortalServer.user().startsWith("pool-cmcc-"));
		assertTrue(sdk.isConnected());
		assertEquals("CMCC", sdk.getCurentSSID());

		disconnect(callback);

		assertNull(PortalServer.user());
		assertEquals("", sdk.getCurentSSID());
	}

	@Test
	public void logsInToChinaUnicomsPortalAndOutWithTheFormItKept() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.FORM);

		SdkTestSupport.Connect callback = connect("ChinaUnicom", "00:11:22:33:44:02");

		assertNotNull(callback.success);
		assertEquals("pool-unicom-01", PortalServer.user());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	@Test
	public void onAnOperatorHotspotAlreadyJoinedLogsInWithThePoolsAccountsFirst() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.FORM);
		phone.joined("CMCC", "00:11:22:33:44:01");

		SdkTestSupport.Connect callback = connect("CMCC", "00:11:22:33:44:01");

		assertNotNull(callback.success);
		assertTrue(PortalServer.user().startsWith("pool-cmcc-"));
		assertEquals(0, WiFiinPreferences.getPreferenceInt(phone.context, "AuthAccountType", -1));
		disconnect(callback);
	}

	@Test
	public void anAccountTheOperatorPortalRefusesIsReportedWithItsCode() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.FORM);
		PortalServer.account("pool-cmccweb-01", "changed-by-the-operator");
		try {
			SdkTestSupport.Connect callback = connect("CMCC-WEB", "00:11:22:33:44:07");

			assertEquals(2022, callback.error);
			assertNull(PortalServer.user());
			assertFalse(sdk.isConnected());
		} finally {
			PortalServer.account("pool-cmccweb-01", "cmccweb01pw");
		}
	}

	@Test
	public void logsInThroughChinaNetsWisprGatewayAndLogsOff() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.WISPR);

		// Another ChinaNet access point than the one the server places at Wangfujing: the AP info
		// this login uploads then leaves that one where the map tests expect it.
		SdkTestSupport.Connect callback = connect("ChinaNet", "00:11:22:33:44:13");

		assertNotNull(callback.success);
		assertEquals("pool-chinanet-01", PortalServer.user());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	private SdkTestSupport.Connect connectBusiness(int apid, String ssid) throws InterruptedException {
		SdkTestSupport.Connect callback = new SdkTestSupport.Connect();
		sdk.connectBusinessWiFi(phone.context, "partner-arg", apid, "0a:1b:2c:3d:4e:70", "[ESS]", ssid, PHONE, "中国",
				"北京", "北京", "39.9502", "116.3301", 1, callback);
		phone.awaitJoining(ssid, "0a:1b:2c:3d:4e:70", () -> callback.progress.contains(1009) || callback.done());
		return callback;
	}

	private SdkTestSupport.Connect askForTheCode(int apid, String ssid) throws InterruptedException {
		PortalServer.hotspot(PortalServer.Kind.SMS);
		return connectBusiness(apid, ssid);
	}

	@Test
	public void logsInToAMerchantPortalWithTheMerchantsAccountAndOutOnDisconnect() throws Exception {
		PortalServer.hotspot(PortalServer.Kind.FORM);

		SdkTestSupport.Connect callback = connectBusiness(30006, "ZCL-Free");

		assertNotNull(callback.success);
		assertEquals("zcl-shop-01", PortalServer.user());

		disconnect(callback);

		assertNull(PortalServer.user());
	}

	private SdkTestSupport.Connect sendTheCode(int apid, String ssid, String code) throws InterruptedException {
		SdkTestSupport.Connect callback = new SdkTestSupport.Connect();
		sdk.smsCodeAuthBusinessWifi(phone.context, "partner-arg", apid, ssid, PHONE, code, callback);
		phone.await(callback::done);
		return callback;
	}

	@Test
	public void logsInToAMerchantSmsPortalWithTheCodeItSends() throws Exception {
		SdkTestSupport.Connect first = askForTheCode(40007, "Haidian-Free");

		assertTrue(first.progress.contains(1009));
		String code = PortalServer.smsCode(PHONE);
		assertNotNull(code);
		assertNull(PortalServer.user());

		SdkTestSupport.Connect second = sendTheCode(40007, "Haidian-Free", code);

		assertNotNull(second.success);
		assertEquals(PHONE, PortalServer.user());
		assertEquals("Haidian-Free", sdk.getCurentSSID());
	}

	@Test
	public void aWrongSmsCodeIsRefused() throws Exception {
		askForTheCode(40007, "Haidian-Free");
		String code = PortalServer.smsCode(PHONE);

		SdkTestSupport.Connect second = sendTheCode(40007, "Haidian-Free", code.equals("000000") ? "111111" : "000000");

		assertEquals(2024, second.error);
		assertNull(PortalServer.user());
	}

	@Test
	public void anUnknownMerchantPortalIsFoundByTryingThePortalsInTurn() throws Exception {
		SdkTestSupport.Connect first = askForTheCode(49999, "Some-Shop");

		assertTrue(first.progress.contains(1009));
		assertEquals(40007, WiFiinPreferences.getPreferenceInt(phone.context, "SMSAUTH_NEXTSTEP_APID", 0));

		SdkTestSupport.Connect second = sendTheCode(49999, "Some-Shop", PortalServer.smsCode(PHONE));

		assertNotNull(second.success);
		assertEquals(PHONE, PortalServer.user());
	}
}
