package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.evtatix.demo.sdk.WifiinSDK;
import com.evtatix.ui.IntegralDetailActivity;
import com.evtatix.ui.LevelDetailActivity;
import com.evtatix.ui.RedPaperActivity2;
import com.evtatix.ui.VIPExchangeActivity;
import com.evtatix.ui.goods.ConvertDetailActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The account page: the user's id and points, refreshed from the server, the user bound to the
 * SDK through the loader once they are, and its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

	private static String text(MeActivity me, int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAccountRefreshesItsPointsBindsTheUserAndOpensItsEntries() throws Exception {
		PortalServer.start();
		Phone phone = new Phone();
		int userId = phone.user(300);
		WifiinSDK sdk = WifiinSDK.getInstance(phone.context);
		assertFalse(sdk.isBind(String.valueOf(userId)));
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		Phone.await(() -> me.findViewById(R.id.me_progressBar).getVisibility() == View.GONE);
		Phone.await(() -> sdk.isBind(String.valueOf(userId)));
		assertEquals(String.valueOf(userId), text(me, R.id.me_userId_text));
		assertEquals("300", text(me, R.id.me_refresh_text));
		assertEquals(me.getString(R.string.str_hasLogin), text(me, R.id.me_login_text));

		BackendServer.givePoints(userId, 100);
		me.findViewById(R.id.me_refresh).performClick();
		assertEquals("刷新中...", text(me, R.id.me_refresh_text));
		Phone.await(() -> me.findViewById(R.id.me_progressBar).getVisibility() == View.GONE);
		assertEquals("400", text(me, R.id.me_refresh_text));

		int[] entries = { R.id.me_login, R.id.me_vip_img, R.id.me_userLv, R.id.me_redPaper, R.id.me_userpoints, R.id.me_userconvert };
		Class<?>[] screens = { UserLoggedINActivity.class, VIPExchangeActivity.class, LevelDetailActivity.class,
				RedPaperActivity2.class, IntegralDetailActivity.class, ConvertDetailActivity.class };
		for (int i = 0; i < entries.length; i++) {
			me.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
