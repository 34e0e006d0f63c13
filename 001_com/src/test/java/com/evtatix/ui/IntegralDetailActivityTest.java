package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.tools.Cache;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IntegralDetailActivityTest {

	@Test
	public void showsThisMonthsPointsPageByPageAndStepsBackAMonth() {
		Context context = RuntimeEnvironment.getApplication();
		int userId = LoggedIn.user(context);
		for (int i = 1; i <= 25; i++) {
			BackendServer.givePoints(userId, i);
		}
		IntegralDetailActivity activity = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
		Phone.await(() -> rows(activity).getCount() == 20);
		@SuppressWarnings("unchecked")
		Map<String, String> newest = (Map<String, String>) rows(activity).getItem(0);
		assertEquals("25", newest.get("points"));
		assertEquals(String.valueOf(25 * 26 / 2), newest.get("remainderPoints"));
		View footer = activity.findViewById(R.id.btn_footer);
		assertEquals(View.VISIBLE, footer.getVisibility());

		footer.performClick();
		Phone.await(() -> rows(activity).getCount() == 25);
		assertEquals(View.GONE, footer.getVisibility());

		activity.findViewById(R.id.btn_previous).performClick();
		Phone.await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(activity).getCount());
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		lastMonth.add(Calendar.MONTH, -1);
		assertEquals((lastMonth.get(Calendar.MONTH) + 1) + "月", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
		assertEquals(true, activity.findViewById(R.id.btn_next).isEnabled());
	}

	@Test
	public void whenTheLoginIsGoneItSaysSoAndForgetsTheLogin() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		Cache.getInstance().setToken(context, "expired");
		Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
		Phone.await(() -> context.getString(R.string.str_noUserId_toast).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Cache.getInstance().getUserId(context));
	}

	@Test
	public void withoutAUserIdItAsksToRetryAndCloses() {
		IntegralDetailActivity activity = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
		assertEquals("请获取到用户ID后重试", shadowOf(Screens.messageDialog()).getMessage().toString());
		Screens.messageDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(true, activity.isFinishing());
	}

	private static ListAdapter rows(IntegralDetailActivity activity) {
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}
}
