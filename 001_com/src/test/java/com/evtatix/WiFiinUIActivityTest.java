package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.customview.ImageCycleView;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.map.HotMapActivity;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.wifisdk.sdk.IWifiinWifiCallback;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalServer;

/**
 * The link tab: the operator hotspots the phone sees, joined through their portals (the portal
 * stand-in) with the Wi-Fi SDK, the connected page, and the ad carousel's links.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiinUIActivityTest {

	private static final String CMCC = "00:11:22:33:44:01";

	private Phone phone;
	private WiFiinUIActivity link;

	@Before
	public void setUp() throws Exception {
		PortalServer.start();
		phone = new Phone();
	}

	@After
	public void leaveTheHotspot() {
		PortalServer.hotspot(null);
		StepPop.getInstance().close();
	}

	private ListView list() {
		return (ListView) link.findViewById(R.id.wifi_list);
	}

	private WiFiPoint row(int position) {
		return (WiFiPoint) list().getAdapter().getItem(position);
	}

	/** Opens the link tab and lets the phone scan; returns once the list shows what it found. */
	private void scan(int rows) {
		link = Robolectric.buildActivity(WiFiinUIActivity.class).setup().get();
		phone.scanned();
		Phone.await(() -> list().getVisibility() == View.VISIBLE && list().getAdapter().getCount() == rows);
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	private View rowView(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	@Test
	public void listsTheOperatorHotspotsInRange() {
		phone.user(0);
		phone.sees("CMCC", CMCC, "[ESS]").sees("ChinaNet", "00:11:22:33:44:03", "[ESS]")
				.sees("Home", "66:77:88:99:aa:bb", "[WPA2-PSK-CCMP][ESS]").sees("Cafe-Free", "0a:1b:2c:3d:4e:5f", "[ESS]");

		scan(2);

		assertEquals(View.GONE, link.findViewById(R.id.open_wifi).getVisibility());
		View first = rowView(0);
		String ssid = text(first, R.id.tv_wifi_ssid).getText().toString();
		assertTrue(ssid, ssid.equals("CMCC") || ssid.equals("ChinaNet"));
		assertEquals(ssid.equals("CMCC") ? "移动" : "电信", text(first, R.id.tv_wifi_name).getText().toString());
		assertEquals("一键连接", text(first, R.id.tv_wifi_typt).getText().toString());
		assertEquals(1, row(1).getApType());
	}

	@Test
	public void withoutAnOperatorHotspotTheListOffersTheHotspotMap() {
		phone.user(0);
		phone.sees("Home", "66:77:88:99:aa:bb", "[WPA2-PSK-CCMP][ESS]");

		scan(1);
		assertEquals(10, row(0).getApType());
		shadowOf(list()).performItemClick(0);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.app_dialog_right).performClick();

		assertEquals(HotMapActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
		assertFalse(offer.isShowing());
	}

	@Test
	public void joinsAnOperatorHotspotThroughItsPortalShowsItAsConnectedWithItsTimeAndLeavesIt() {
		phone.user(300);
		PortalServer.hotspot(PortalServer.Kind.FORM);
		phone.sees("CMCC", CMCC, "[ESS]");
		scan(1);

		shadowOf(list()).performItemClick(0);
		assertTrue(StepPop.getInstance().getStepShowState());
		phone.awaitJoining("CMCC", CMCC, () -> shadowOf(link).peekNextStartedActivity() != null);

		assertTrue(PortalServer.user().startsWith("pool-cmcc-"));
		assertFalse(StepPop.getInstance().getStepShowState());
		Intent connected = shadowOf(link).getNextStartedActivity();
		assertEquals(TimerTaskActivity.class.getName(), connected.getComponent().getClassName());
		TimerTaskActivity page = Robolectric.buildActivity(TimerTaskActivity.class, connected).setup().get();
		assertEquals("CMCC", ((TextView) page.findViewById(R.id.wifi_name)).getText().toString());
		assertEquals("移动", ((TextView) page.findViewById(R.id.wifi_desc)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_share_cut_bt).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_privet_share).getVisibility());
		Phone.await(() -> !"00:00:00".equals(((TextView) page.findViewById(R.id.time_tv)).getText().toString()));

		page.findViewById(R.id.cut_of).performClick();
		Phone.await(() -> PortalServer.user() == null && "".equals(WifiinSDK.getInstance(phone.context).getCurentSSID()));
		phone.left();
		Phone.await(page::isFinishing);
	}

	@Test
	public void anOperatorHotspotNeedsAHundredCoinsOrVip() {
		phone.user(50);
		phone.sees("CMCC", CMCC, "[ESS]");
		scan(1);

		shadowOf(list()).performItemClick(0);

		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("银币不够200噢，先去赚点外快吧~", shadowOf(refusal).getMessage().toString());
		assertFalse(StepPop.getInstance().getStepShowState());
		assertNull(shadowOf(link).getNextStartedActivity());
	}

	@Test
	public void loggedOutTheListAsksForALogin() {
		phone.sees("CMCC", CMCC, "[ESS]");
		scan(1);

		shadowOf(list()).performItemClick(0);

		assertEquals(UserLogINActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
		assertFalse(StepPop.getInstance().getStepShowState());
	}

	@Test
	public void aPortalThatRefusesTheAccountIsReportedAtItsStep() {
		phone.user(300);
		PortalServer.hotspot(PortalServer.Kind.FORM);
		PortalServer.account("pool-cmccweb-01", "changed-by-the-operator");
		try {
			phone.sees("CMCC-WEB", "00:11:22:33:44:07", "[ESS]");
			scan(1);

			shadowOf(list()).performItemClick(0);
			phone.awaitJoining("CMCC-WEB", "00:11:22:33:44:07",
					() -> StepPop.getInstance().getStep() > 0 && closeButton().getVisibility() == View.VISIBLE);

			assertEquals("哎呀呀，WiFi设备没动静了，再试一次吧~", ((TextView) stepDialog().findViewById(R.id.step_msg)).getText().toString());
			assertNull(PortalServer.user());
			assertNull(shadowOf(link).getNextStartedActivity());
			closeButton().performClick();
			assertFalse(StepPop.getInstance().getStepShowState());
		} finally {
			PortalServer.account("pool-cmccweb-01", "cmccweb01pw");
		}
	}

	private static Dialog stepDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static View closeButton() {
		return stepDialog().findViewById(R.id.step_close);
	}

	@Test
	public void theCarouselShowsTheServersAppsAndOpensTheirLinks() {
		link = Robolectric.buildActivity(WiFiinUIActivity.class).setup().get();
		phone.user(0);
		ImageCycleView carousel = (ImageCycleView) link.findViewById(R.id.adView);
		ViewPager pages = (ViewPager) carousel.getChildAt(0);
		Phone.await(() -> pages.getAdapter().getCount() == 2);
		Phone.await(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null); // the app's picture

		pages.getChildAt(0).performClick();

		assertEquals(CheckInActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aConnectReportAfterTheTabIsClosedDoesNotReachIt() {
		ActivityController<WiFiinUIActivity> closed = Robolectric.buildActivity(WiFiinUIActivity.class).setup();
		IWifiinWifiCallback callback = closed.get().wifiinWifiCallback;
		closed.pause().stop().destroy();

		callback.onConnectProgress(1009, "输入短信验证码");

		assertTrue(shadowOf((Application) phone.context).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
	}
}
