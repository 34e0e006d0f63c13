package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.evtatix.entity.WiFiPoint;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;
import com.evtatix.ui.TestSpeedActivity;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * The connected page the link tab opens once a hotspot is joined: telling friends about the app,
 * and the speed test.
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
		point.setConnect(1);
		return Robolectric.buildActivity(TimerTaskActivity.class,
				new Intent().putExtra("wifiResult", point)).setup().get();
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
