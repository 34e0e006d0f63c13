package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

	@Test
	public void checksInOnceADay() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		Button button = (Button) activity.findViewById(R.id.checkin_btn);
		assertTrue(button.isEnabled());

		button.performClick();
		Phone.await(() -> !button.isEnabled());
		assertEquals("1", ((TextView) activity.findViewById(R.id.checkin_days)).getText().toString());
		assertEquals("签到成功，获得10银币", ShadowToast.getTextOfLatestToast());
		assertEquals(10, LoggedIn.points(context));

		// The same account where the device has no record of today's check-in: the server refuses.
		Utils.saveLong(context, "dailyCheckIn", 0);
		CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		Button againButton = (Button) again.findViewById(R.id.checkin_btn);
		againButton.performClick();
		Phone.await(() -> Screens.messageDialog() != null);
		assertEquals("今天已经签到过了", shadowOf(Screens.messageDialog()).getMessage().toString());
		assertFalse(againButton.isEnabled());
		assertEquals(10, LoggedIn.points(context));
	}

	@Test
	public void theTwentiethCheckInOfTheMonthBringsTheMonthGift() {
		Context context = RuntimeEnvironment.getApplication();
		checkedInOnNineteenOtherDays(LoggedIn.user(context));
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();

		activity.findViewById(R.id.checkin_btn).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof CheckInActivity.MonthGiftDialog);
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift.isShowing());
		assertEquals(View.VISIBLE, gift.findViewById(R.id.month_gift_sharebtn).getVisibility());
		assertEquals("20", ((TextView) activity.findViewById(R.id.checkin_days)).getText().toString());
		assertEquals(10 + 200, LoggedIn.points(context));
	}

	@Test
	public void sharingTheGiftReportsTheShareToTheServer() {
		Context context = RuntimeEnvironment.getApplication();
		checkedInOnNineteenOtherDays(LoggedIn.user(context));
		ComponentName sms = installSmsApp(context);
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		activity.findViewById(R.id.checkin_btn).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof CheckInActivity.MonthGiftDialog);

		ShadowDialog.getLatestDialog().findViewById(R.id.month_gift_sharebtn).performClick();
		Screens.boardButton("短信").performClick();
		Intent composer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		assertTrue(composer.getStringExtra("sms_body").contains("200银币大礼包"));
		assertEquals(sms.getPackageName(), context.getPackageManager().resolveActivity(composer, 0).activityInfo.packageName);
		Phone.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10 + 200 + 5, LoggedIn.points(context));
	}

	@Test
	public void sharingToAPlatformTheDeviceLacksReportsTheError() {
		Context context = RuntimeEnvironment.getApplication();
		checkedInOnNineteenOtherDays(LoggedIn.user(context));
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		activity.findViewById(R.id.checkin_btn).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof CheckInActivity.MonthGiftDialog);

		ShadowDialog.getLatestDialog().findViewById(R.id.month_gift_sharebtn).performClick();
		Screens.boardButton("微信").performClick();
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(10 + 200, LoggedIn.points(context));
	}

	@Test
	public void withoutAUserIdItAsksToRetryAndLogsInInTheBackground() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.start();
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();

		activity.findViewById(R.id.checkin_btn).performClick();
		assertEquals("请获取到用户ID后重试", shadowOf(Screens.messageDialog()).getMessage().toString());
		assertTrue(activity.findViewById(R.id.checkin_btn).isClickable());
		Phone.await(() -> Cache.getInstance().getUserId(context) > 0);
		assertTrue(Cache.getInstance().getToken(context).length() > 0);
	}

	@Test
	public void aTapOnceTheBackgroundLoginHasAnIdChecksIn() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.start();
		// a device of its own, so that its checked-in account is no other test's
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("869999999999901");
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
		Button button = (Button) activity.findViewById(R.id.checkin_btn);
		button.performClick();
		Phone.await(() -> Cache.getInstance().getUserId(context) > 0);

		button.performClick();
		Phone.await(() -> !button.isEnabled());
		assertEquals("签到成功，获得10银币", ShadowToast.getTextOfLatestToast());
	}

	/** Nineteen check-ins earlier this month, so that today's is the twentieth. */
	static void checkedInOnNineteenOtherDays(int userId) {
		String today = LoggedIn.today();
		int added = 0;
		for (int day = 1; added < 19; day++) {
			String date = today.substring(0, 8) + String.format("%02d", day);
			if (!date.equals(today)) {
				BackendServer.checkedIn(userId, date);
				added++;
			}
		}
	}

	static ComponentName installSmsApp(Context context) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
		pm.addActivityIfNotPresent(sms);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("smsto");
		pm.addIntentFilterForActivity(sms, filter);
		return sms;
	}
}
