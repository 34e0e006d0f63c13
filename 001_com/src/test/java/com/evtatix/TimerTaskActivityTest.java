package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatix.entity.WiFiPoint;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;
import com.evtatix.ui.TestSpeedActivity;
import com.evtatix.ui.userlogin.Screens;
import com.evtatix.view.AppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * The connected page the link tab opens once a hotspot is joined: the time on it, sharing a
 * locked hotspot's password, telling friends about the app, and the speed test.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTaskActivityTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		PortalServer.start();
		phone = new Phone();
	}

	/** The page as the link tab opens it for an operator hotspot joined through the SDK. */
	private static TimerTaskActivity connectedTo(String ssid) {
		WiFiPoint point = new WiFiPoint();
		point.setSsid(ssid);
		point.setApType(1);
		return open(point);
	}

	/** The page as the link tab opens it for a password-locked hotspot the phone has joined. */
	private static TimerTaskActivity connectedToLocked(String ssid, String bssid) {
		WiFiPoint point = new WiFiPoint();
		point.setSsid(ssid);
		point.setMac(bssid);
		point.setCapabilities("[WPA2-PSK-CCMP][ESS]");
		point.setApType(4);
		return open(point);
	}

	private static TimerTaskActivity open(WiFiPoint point) {
		point.setConnect(1);
		return Robolectric.buildActivity(TimerTaskActivity.class,
				new Intent().putExtra("wifiResult", point)).setup().get();
	}

	@Test
	public void thePageCountsTheTimeOnTheHotspot() {
		Robolectric.buildActivity(WiFiinUIActivity.class).setup();
		phone.left();
		TimerTaskActivity page = connectedToLocked("Study-Room", "5a:5b:5c:5d:5e:5f");
		TextView time = (TextView) page.findViewById(R.id.time_tv);
		assertEquals("00:00:00", time.getText().toString());

		phone.joined("Study-Room", "5a:5b:5c:5d:5e:5f");

		Phone.await(() -> "00:00:01".equals(time.getText().toString()));
		phone.left();
	}

	@Test
	public void aSharedPasswordWithItsCategoryJoinsTheHotspotAndReachesTheServer() {
		phone.user(0);
		ActivityController<WiFiinUIActivity> tab = Robolectric.buildActivity(WiFiinUIActivity.class).setup().pause();
		TimerTaskActivity page = connectedToLocked("Reading-Room", "5a:5b:5c:5d:5e:60");

		page.findViewById(R.id.wifi_share).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, ask.findViewById(R.id.wifi_category).getVisibility());
		ask.findViewById(R.id.bangong).performClick();
		((EditText) ask.findViewById(R.id.password_input)).setText("reading42");
		ask.findViewById(R.id.password_ok).performClick();
		assertTrue(page.isFinishing());
		tab.resume();

		phone.awaitJoining("Reading-Room", "5a:5b:5c:5d:5e:60", () -> ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertEquals("\"reading42\"", phone.configured("Reading-Room").preSharedKey);
		assertEquals(4, WiFiinApplication.getInstance().getCurrWiFi().getBussinessType());
		assertEquals(page.getString(R.string.str_share_pass_success_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_title)).getText().toString());
		phone.left();
	}

	@Test
	public void tellingFriendsSharesTheAppAndTheServerRewardsIt() {
		phone.user(0);
		MainTabHostActivityTest.installQq(phone);
		Robolectric.buildActivity(MainTabHostActivity.class).setup();
		Phone.await(() -> String.valueOf(Utils.queryString(phone.context, "share_message")).contains("target"));
		TimerTaskActivity page = connectedTo("CMCC");

		page.findViewById(R.id.speed).performClick();
		Screens.boardButton("QQ").performClick();

		assertEquals("com.tencent.mobileqq", shadowOf(page).getNextStartedActivity().getPackage());
		Phone.await(() -> page.getString(R.string.str_share_pass_success_title).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, LoggedIn.points(phone.context));
	}

	@Test
	public void withoutAUserIdThereIsNothingToTell() {
		TimerTaskActivity page = connectedTo("CMCC");

		page.findViewById(R.id.speed).performClick();

		assertEquals("该设备还没有用户id", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void theSpeedButtonOpensTheSpeedTest() {
		TimerTaskActivity page = connectedTo("CMCC");

		page.findViewById(R.id.wifi_speed).performClick();

		assertEquals(TestSpeedActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
