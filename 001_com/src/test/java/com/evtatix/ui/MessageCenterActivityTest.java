package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.ui.userlogin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	@Test
	public void listsTheMessagesTenAtATime() {
		Context context = RuntimeEnvironment.getApplication();
		int userId = LoggedIn.user(context);
		for (int i = 1; i <= 9; i++) {
			BackendServer.message(userId, "通知" + i, "第" + i + "条通知");
		}
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		Phone.await(() -> rows(activity) != null && rows(activity).getCount() == 10);
		assertEquals("通知9", title(activity, 0));

		View footer = (View) activity.findViewById(R.id.xlistview_footer_hint).getParent().getParent();
		footer.performClick();
		Phone.await(() -> rows(activity).getCount() == 12);
		assertEquals("欢迎使用", title(activity, 11));
		assertEquals(View.GONE, ((View) activity.findViewById(R.id.xlistview_footer_hint).getParent()).getVisibility());
	}

	@Test
	public void aFullLastPageEndsTheList() {
		Context context = RuntimeEnvironment.getApplication();
		int userId = LoggedIn.user(context);
		for (int i = 1; i <= 7; i++) {
			BackendServer.message(userId, "通知" + i, "第" + i + "条通知");
		}
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		Phone.await(() -> rows(activity) != null && rows(activity).getCount() == 10);

		((View) activity.findViewById(R.id.xlistview_footer_hint).getParent().getParent()).performClick();
		Phone.await(() -> context.getString(R.string.noMsg).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(activity).getCount());
	}

	@Test
	public void aMessageOpenedIsReadHereAndOnTheServer() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		Phone.await(() -> rows(activity) != null && rows(activity).getCount() == 3);
		assertEquals(3, unread(context));
		assertEquals(0xffffae01, titleView(activity, 0).getCurrentTextColor());

		ListView list = (ListView) activity.findViewById(R.id.messagecenter_listview);
		list.performItemClick(rows(activity).getView(0, null, list), 0, 0);
		ShadowActivity center = shadowOf(activity);
		Intent open = center.getNextStartedActivity();
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		assertEquals("注册成功", ((TextView) detail.findViewById(R.id.message_detail_title)).getText().toString());
		Phone.await(() -> unread(context) == 2);

		detail.findViewById(R.id.back_btn).performClick();
		assertTrue(detail.isFinishing());
		center.receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0xff666666, titleView(activity, 0).getCurrentTextColor());
		assertEquals(0xffffae01, titleView(activity, 1).getCurrentTextColor());
	}

	@Test
	public void whenTheLoginIsGoneItSaysSoAndForgetsTheLogin() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		Cache.getInstance().setToken(context, "expired");
		Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		Phone.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Cache.getInstance().getUserId(context));
	}

	@Test
	public void withoutAUserIdItAsksToRetry() {
		Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		assertEquals("请获取到用户ID后重试", shadowOf(Screens.messageDialog()).getMessage().toString());
	}

	private static int unread(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(context));
		params.put("token", Cache.getInstance().getToken(context));
		return new ServerConnect().unReadMsgCount(params).getFields().getUnread();
	}

	private static ListAdapter rows(MessageCenterActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.messagecenter_listview);
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static TextView titleView(MessageCenterActivity activity, int row) {
		return (TextView) rows(activity).getView(row, null, (ListView) activity.findViewById(R.id.messagecenter_listview))
				.findViewById(R.id.messagecenter_listitem_title);
	}

	private static String title(MessageCenterActivity activity, int row) {
		return titleView(activity, row).getText().toString();
	}
}
