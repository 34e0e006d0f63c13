package com.evtatix.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.TrafficTestSupport;
import com.evtatix.entity.Order;
import com.evtatix.entity.OrderList;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.ui.alipay.TrafficRechargeBuy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrafficRecordActivityTest {

	/** A traffic order as the traffic tab places it. */
	private static String order(ServiceData login, String phone, int deductPoint) {
		Map<String, Object> params = TrafficTestSupport.session(login);
		params.put("goodsId", 1101L);
		params.put("deductPoint", deductPoint);
		params.put("remark", "");
		params.put("categoryId", 11);
		params.put("benefitedPhone", phone);
		params.put("callBackPhone", phone);
		Map<String, String> result = new ServerConnect().getBuyGoodsResultcode(params);
		assertEquals("1", result.get("status"));
		return result.get("orderId");
	}

	/** The order's status as the server has it now. */
	private static int status(Context context, ServiceData login, String orderId) {
		Map<String, Object> params = TrafficTestSupport.session(login);
		params.put("categoryId", 11);
		params.put("page", 1);
		params.put("pageSize", 20);
		for (Order order : new ServerConnect().getOrderList(context, params, false, 1, OrderList.class).getFields().getOrders()) {
			if (order.getOrderId().equals(orderId)) {
				return order.getStatus();
			}
		}
		return Integer.MIN_VALUE;
	}

	private static ListAdapter records(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesThroughTheOrdersAndClosesAnUnpaidOneWhenItsTimeRunsOut() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String phone = TrafficTestSupport.newPhone();
		ServiceData login = TrafficTestSupport.logIn(phone, true);
		List<String> orders = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			orders.add(order(login, phone, i == 5 ? 20 : 0));
		}

		TrafficRecordActivity activity = Robolectric.buildActivity(TrafficRecordActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.traffic_record_lv);
		Phone.await(() -> records(list).getCount() == 5);
		View newest = records(list).getView(0, null, list);
		assertEquals(context.getString(R.string.traffic_record_item_order) + orders.get(5), text(newest, R.id.traffic_record_item_order_tv));
		assertEquals("30M", text(newest, R.id.traffic_record_item_flow_tv));
		assertEquals("移动", text(newest, R.id.traffic_record_item_operator_tv));
		assertEquals(context.getString(R.string.traffic_record_item_silver) + "20", text(newest, R.id.traffic_record_item_silver_tv));
		assertEquals(context.getString(R.string.traffic_record_item_price) + "4.60", text(newest, R.id.traffic_record_item_price_tv));

		// the footer loads the second page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Phone.await(() -> records(list).getCount() == 6);
		assertEquals(context.getString(R.string.traffic_record_item_order) + orders.get(0),
				text(records(list).getView(5, null, list), R.id.traffic_record_item_order_tv));

		// an unpaid order can be paid on, with the time it has left
		View pay = newest.findViewById(R.id.traffic_record_item_pay_continue_iv);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		Intent continued = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrafficRechargeBuy.class.getName(), continued.getComponent().getClassName());
		assertEquals("TrafficRecordActivity", continued.getStringExtra("startFlag"));
		Bundle bundle = continued.getBundleExtra("trafficRecordActivityBundle");
		assertEquals(orders.get(5), bundle.getString("orderId"));
		assertTrue(bundle.getLong("timeLeft") > 25 * 60 * 1000);

		// thirty minutes on, the order closes and is cancelled on the server
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertEquals(context.getString(R.string.traffic_record_item_order_close), text(newest, R.id.traffic_record_item_pay_status_tv));
		assertEquals(View.GONE, pay.getVisibility());
		Phone.await(() -> status(context, login, orders.get(5)) == -2);
	}
}
