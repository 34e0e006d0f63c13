package com.evtatix.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The test screen's operator logins and logouts (its helpers called directly), against the portal
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalHelpersTest {

	@BeforeClass
	public static void startServers() {
		PortalServer.start();
		PortalServer.account("18812345678", "123456");
		PortalServer.account("W10000000000", "00000000");
		PortalServer.account("18612345678", "123456");
	}

	@After
	public void leaveTheHotspot() {
		PortalServer.hotspot(null);
	}

	@Test
	public void cmccLogsInThroughTheFormAndOffWithTheSavedRequest() {
		PortalServer.hotspot(PortalServer.Kind.FORM);
		CmccHelper helper = new CmccHelper();

		assertEquals(1, helper.login("18812345678", "123456", 0));
		assertEquals("18812345678", PortalServer.user());
		assertEquals("wlanacname=stand-in", helper.getReqKey());

		assertTrue(helper.logoff(helper.getUrl(), helper.getReqKey() + "&USER=18812345678"));
		assertNull(PortalServer.user());
	}

	@Test
	public void cmccRefusedAccountLeavesNoLogoutAddress() {
		PortalServer.hotspot(PortalServer.Kind.FORM);
		CmccHelper helper = new CmccHelper();

		assertEquals(-2, helper.login("18812345678", "wrong", 0));
		assertNull(PortalServer.user());
		assertEquals("", helper.getUrl());
	}

	@Test
	public void cmccOnANetworkWithoutPortalIsAlreadyOnline() {
		assertEquals(2, new CmccHelper().login("18812345678", "123456", 0));
	}

	@Test
	public void unicomLogsOffWithTheAddressAlone() {
		PortalServer.hotspot(PortalServer.Kind.FORM);
		UnicomHelper helper = new UnicomHelper();

		assertEquals(1, helper.login("18612345678", "123456"));
		assertEquals("18612345678", PortalServer.user());

		assertTrue(new UnicomHelper().logoff(helper.url));
		assertNull(PortalServer.user());
	}

	@Test
	public void chinaNetLogsInAndOffThroughWispr() {
		PortalServer.hotspot(PortalServer.Kind.WISPR);
		CectHelper helper = new CectHelper();

		assertEquals(-2, helper.login("W10000000000", "wrong"));
		assertEquals(1, helper.login("W10000000000", "00000000"));
		assertEquals("W10000000000", PortalServer.user());

		assertTrue(helper.logoff(helper.url));
		assertNull(PortalServer.user());
	}
}
