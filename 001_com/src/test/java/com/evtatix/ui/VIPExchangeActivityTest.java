package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.tools.Utils;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VIPExchangeActivityTest {

	@Test
	public void exchanges3000SilverCoinsForThirtyDaysOfVip() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 3000);
		VIPExchangeActivity activity = Robolectric.buildActivity(VIPExchangeActivity.class).setup().get();

		confirmExchange(activity);
		Phone.await(() -> Screens.messageDialog() != null);
		String end = Utils.queryString(context, "vipEndTime");
		assertEquals("VIP会员兑换成功\n有效期至:" + end, shadowOf(Screens.messageDialog()).getMessage().toString());
		assertEquals(end, validity(activity));
		assertEquals(0, LoggedIn.points(context));

		activity.findViewById(R.id.back_btn).performClick();
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void refusesWithTooFewCoins() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 2999);
		VIPExchangeActivity activity = Robolectric.buildActivity(VIPExchangeActivity.class).setup().get();

		confirmExchange(activity);
		Phone.await(() -> Screens.messageDialog() != null);
		assertEquals("银币不足，兑换VIP需要3000银币", shadowOf(Screens.messageDialog()).getMessage().toString());
		assertEquals("您还不是VIP会员", validity(activity));
		assertEquals(2999, LoggedIn.points(context));
	}

	@Test
	public void withoutAUserIdItAsksToRetry() {
		VIPExchangeActivity activity = Robolectric.buildActivity(VIPExchangeActivity.class).setup().get();
		assertEquals("您还不是VIP会员", validity(activity));

		confirmExchange(activity);
		assertEquals("请获取到用户ID后重试", shadowOf(Screens.messageDialog()).getMessage().toString());
	}

	private static void confirmExchange(VIPExchangeActivity activity) {
		activity.findViewById(R.id.vip_exchange_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains("3000银币兑换30天VIP"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String validity(VIPExchangeActivity activity) {
		return ((TextView) activity.findViewById(R.id.vip_valid)).getText().toString();
	}
}
