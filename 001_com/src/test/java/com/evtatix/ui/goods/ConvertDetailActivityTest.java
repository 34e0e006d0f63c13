package com.evtatix.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;
import com.evtatix.ui.LoggedIn;
import com.evtatix.view.AppDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConvertDetailActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void listsTheOrdersAndShowsARedPacketOrderWhoseCodeCanBeUsed() {
		Context context = RuntimeEnvironment.getApplication();
		BackendServer.givePoints(LoggedIn.user(context), 300);
		String orderId = bought(context, 201);
		ConvertDetailActivity activity = Robolectric.buildActivity(ConvertDetailActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.convert_detail_list);
		Phone.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("7天VIP红包", ((TextView) row.findViewById(R.id.convert_detail_item_name)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(orderId, open.getStringExtra("orderId"));
		Phone.await(() -> String.valueOf(Utils.queryString(context, "goodsDetail")).contains(orderId));
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_all).getVisibility());
		String code = text(detail, R.id.tv_password);
		assertEquals("红包兑换码：" + code, text(detail, R.id.tv_tips));
		assertEquals("使用", text(detail, R.id.bt_copy_password));

		detail.findViewById(R.id.bt_copy_password).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.app_dialog_right).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.app_dialog_message).startsWith("兑换成功，VIP会员延长7天"));
	}

	@Test
	public void whenTheLoginIsGoneItSaysSoAndForgetsTheLogin() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		Cache.getInstance().setToken(context, "expired");
		ConvertDetailActivity activity = Robolectric.buildActivity(ConvertDetailActivity.class).setup().get();
		Phone.await(() -> activity.findViewById(R.id.convert_detail_empty).getVisibility() == View.VISIBLE);
		assertEquals("登录已失效，请重新登录", text(activity, R.id.convert_detail_empty));
		assertEquals(0, Cache.getInstance().getUserId(context));
	}

	@Test
	public void withoutAUserIdItAsksToRetry() {
		Robolectric.buildActivity(ConvertDetailActivity.class).setup().get();
		assertEquals("请获取到用户ID后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** An exchange made earlier; returns its order id. */
	private static String bought(Context context, int goodsId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(context));
		params.put("token", Cache.getInstance().getToken(context));
		params.put("goodsId", goodsId);
		params.put("time", DeviceInfoUtils.getSystemTime());
		Map<String, String> result = new ServerConnect().getBuyGoodsResultcode(params);
		assertEquals("1", result.get("status"));
		return result.get("orderId");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
