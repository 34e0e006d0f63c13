package com.evtatix.ui.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.TrafficTestSupport;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrafficRechargeBuyTest {

	/** A traffic order as the traffic tab places it. */
	private static String order(ServiceData login, String phone) {
		Map<String, Object> params = TrafficTestSupport.session(login);
		params.put("goodsId", 1104L);
		params.put("deductPoint", 0);
		params.put("remark", "");
		params.put("categoryId", 11);
		params.put("benefitedPhone", phone);
		params.put("callBackPhone", phone);
		return new ServerConnect().getBuyGoodsResultcode(params).get("orderId");
	}

	/** The screen as the records screen opens it for an unpaid order with timeLeft to pay. */
	private static TrafficRechargeBuy open(Context context, String orderId, String phone, long timeLeft) {
		Bundle bundle = new Bundle();
		bundle.putString("name", "移动10M");
		bundle.putString("phoneNum", phone);
		bundle.putString("silverCoinNum", "0");
		bundle.putString("priceNum", "2.9");
		bundle.putString("orderId", orderId);
		bundle.putLong("timeLeft", timeLeft);
		Intent intent = new Intent(context, TrafficRechargeBuy.class).putExtra("trafficRecordActivityBundle", bundle)
				.putExtra("startFlag", "TrafficRecordActivity");
		return Robolectric.buildActivity(TrafficRechargeBuy.class, intent).setup().get();
	}

	private static String text(TrafficRechargeBuy activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void anOrderFromTheRecordsIsLeftUnpaidAndCannotBePaidOnceItsTimeIsUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String phone = TrafficTestSupport.newPhone();
		ServiceData login = TrafficTestSupport.logIn(phone, false);
		String orderId = order(login, phone);

		final TrafficRechargeBuy activity = open(context, orderId, phone, 10 * 60 * 1000);
		assertEquals(phone, text(activity, R.id.traffic_recharge_buy_phone_tv));
		assertTrue(text(activity, R.id.traffic_recharge_buy_time_tv).matches(context.getString(R.string.traffic_record_item_time_left) + "(10分00|09分59)秒"));
		activity.findViewById(R.id.traffic_recharge_buy_pay_btn).performClick();
		Phone.await(() -> context.getString(R.string.traffic_recharge_buy_unpaid)
				.equals(text(activity, R.id.traffic_recharge_buy_result_tv)));
		Map<String, Object> check = TrafficTestSupport.session(login);
		check.put("orderId", orderId);
		assertEquals("0", new ServerConnect().getOrderCheckInfo(check).get("pay"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		assertEquals(context.getString(R.string.traffic_record_item_order_close), text(activity, R.id.traffic_recharge_buy_time_tv));
		assertFalse(activity.findViewById(R.id.traffic_recharge_buy_pay_btn).isEnabled());
	}

	@Test
	public void aCancelledOrderIsRefusedWithTheServersWord() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String phone = TrafficTestSupport.newPhone();
		ServiceData login = TrafficTestSupport.logIn(phone, false);
		String orderId = order(login, phone);
		Map<String, Object> cancel = TrafficTestSupport.session(login);
		cancel.put("orderId", orderId);
		cancel.put("remark", "");
		assertEquals(1, new ServerConnect().getCancelPreOrderUrls(cancel).getStatus());

		final TrafficRechargeBuy activity = open(context, orderId, phone, 10 * 60 * 1000);
		activity.findViewById(R.id.traffic_recharge_buy_pay_btn).performClick();
		Phone.await(() -> activity.findViewById(R.id.traffic_recharge_buy_pay_btn).isEnabled());
		assertEquals("订单不存在或已支付", text(activity, R.id.traffic_recharge_buy_result_tv));
	}
}
