package com.evtatix.ui.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuySilerActivityTest {

	@BeforeClass
	public static void startServer() {
		BackendServer.start();
	}

	@Test
	public void aSilverPackageOrderedAndPaidWithAlipayStaysUnpaid() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		BuySilerActivity activity = Robolectric.buildActivity(BuySilerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.buy_silver_coins_lv);
		Phone.await(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1000银币", ((TextView) row.findViewById(R.id.buy_silver_item_number_tv)).getText().toString());
		assertEquals("\u00a510.00", ((TextView) row.findViewById(R.id.buy_silver_item_buy_btn)).getText().toString());

		row.findViewById(R.id.buy_silver_item_buy_btn).performClick();
		Phone.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(SilverCoinsBuyActivity.class.getName(), pay.getComponent().getClassName());
		SilverCoinsBuyActivity buy = Robolectric.buildActivity(SilverCoinsBuyActivity.class, pay).setup().get();
		assertEquals("1000银币", ((TextView) buy.findViewById(R.id.silver_coins_buy_count_tv)).getText().toString());

		buy.findViewById(R.id.silver_coins_buy_ali_item).performClick();
		assertTrue(buy.findViewById(R.id.silver_coins_buy_ali_check_iv).isSelected());
		buy.findViewById(R.id.silver_coins_buy_confirm_pay_btn).performClick();
		Phone.await(() -> buy.isFinishing());
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		assertEquals(0, LoggedIn.points(context));
	}

	@Test
	public void payingWithWechatWithoutTheAppLeavesTheOrderUnpaid() {
		Context context = RuntimeEnvironment.getApplication();
		LoggedIn.user(context);
		BuySilerActivity activity = Robolectric.buildActivity(BuySilerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.buy_silver_coins_lv);
		Phone.await(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.buy_silver_item_buy_btn).performClick();
		Phone.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		SilverCoinsBuyActivity buy = Robolectric.buildActivity(SilverCoinsBuyActivity.class, pay).setup().get();
		assertTrue(buy.findViewById(R.id.silver_coins_buy_wx_check_iv).isSelected());

		buy.findViewById(R.id.silver_coins_buy_confirm_pay_btn).performClick();
		Phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
		assertFalse(buy.isFinishing());
		assertEquals(null, shadowOf(buy).getNextStartedActivity());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(context));
		params.put("token", Cache.getInstance().getToken(context));
		params.put("orderId", pay.getStringExtra("silverCoinsOrder"));
		assertEquals("未支付", new ServerConnect().getOrderCheckInfo(params).get("msg"));
	}

	@Test
	public void withoutALoginNoOrderIsMade() {
		BuySilerActivity activity = Robolectric.buildActivity(BuySilerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.buy_silver_coins_lv);
		Phone.await(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.buy_silver_item_buy_btn).performClick();
		assertEquals("请获取到用户ID后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
