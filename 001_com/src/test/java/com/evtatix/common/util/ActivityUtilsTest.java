package com.evtatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.evtatix.MainTabHostActivity;
import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.TimerTaskActivity;
import com.evtatix.entity.AppFlat;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.map.HotMapActivity;
import com.evtatix.tools.Utils;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The app's own links (wifiin://...) in the server's app lists: each opens its screen, or the main
 * screen at its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		PortalServer.start();
		phone = new Phone();
	}

	private static TimerTaskActivity connectedPage() {
		WiFiPoint point = new WiFiPoint();
		point.setSsid("CMCC");
		point.setApType(1);
		return Robolectric.buildActivity(TimerTaskActivity.class, new Intent().putExtra("wifiResult", point)).setup().get();
	}

	private static AppFlat app(String url) {
		AppFlat app = new AppFlat();
		app.setName("app");
		app.setUrl(url);
		return app;
	}

	@Test
	public void anAppOnTheConnectedPageOpensTheScreenItLinksTo() {
		phone.user(0);
		Phone.await(() -> Utils.queryString(phone.context, "appFlatDetailForTimer") != null
				&& Utils.queryString(phone.context, "appFlatDetailForTimer").length() > 0);
		TimerTaskActivity page = connectedPage();
		ListView apps = (ListView) page.findViewById(R.id.guanggao);
		assertEquals(1, apps.getAdapter().getCount());

		shadowOf(apps).performItemClick(0);

		assertEquals(HotMapActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void aTabLinkOpensTheMainScreenAtThatTab() {
		TimerTaskActivity page = connectedPage();

		new ActivityUtils().toStartServerIntent(page, app("wifiin://traffic"));

		Intent main = shadowOf(page).getNextStartedActivity();
		assertEquals(MainTabHostActivity.class.getName(), main.getComponent().getClassName());
		MainTabHostActivity screen = Robolectric.buildActivity(MainTabHostActivity.class, main).setup().get();
		assertEquals("traffic", ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void thePersonalLinkOpensTheAccountOrTheLogin() {
		TimerTaskActivity page = connectedPage();
		new ActivityUtils().toStartServerIntent(page, app("wifiin://personal"));
		assertEquals(UserLogINActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		phone.user(0);
		page = connectedPage();
		new ActivityUtils().toStartServerIntent(page, app("wifiin://personal"));
		assertEquals(UserLoggedINActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
