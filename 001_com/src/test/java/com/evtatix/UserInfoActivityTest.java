package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evtatix.ui.AboutActivity;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.MessageCenterActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalServer;

/**
 * The settings screen, which the main screen's drawer opens as "more": its entries, the update
 * check and the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	private UserInfoActivity settings;

	@Before
	public void setUp() {
		PortalServer.start();
		settings = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		int[] entries = { R.id.account, R.id.messageCenter, R.id.signin, R.id.share, R.id.linkHelp, R.id.user_protol, R.id.about };
		Class<?>[] screens = { UserLogINActivity.class, MessageCenterActivity.class, CheckInActivity.class, ShareInfo.class,
				LinkHelpActivity.class, UserProtol.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			settings.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}

		settings.findViewById(R.id.feedBack).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());

		assertEquals(View.VISIBLE, settings.findViewById(R.id.new_stick).getVisibility());
		settings.findViewById(R.id.wifiin_baidu_post_bar).performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.new_stick).getVisibility());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("http://tieba.baidu.com/"));
	}

	@Test
	public void theUpdateCheckOffersTheNewerVersion() {
		settings.findViewById(R.id.version).performClick();
		assertTrue(!settings.findViewById(R.id.version).isClickable());

		Phone.await(() -> settings.findViewById(R.id.version).isClickable());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本3.6.25.0：修复已知问题", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://download.example/wifiin-3.6.25.0.apk", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitingClosesTheAppsScreens() {
		settings.findViewById(R.id.cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(settings.isFinishing());
	}
}
