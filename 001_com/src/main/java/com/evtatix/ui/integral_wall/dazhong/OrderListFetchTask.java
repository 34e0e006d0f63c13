package com.evtatix.ui.integral_wall.dazhong;

import android.os.Message;

import com.evtatix.common.util.Log;
import com.evtatix.controller.Controler;
import com.evtatix.core.Const;
import com.evtatix.model.TuanOrderDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取团购订单：one page of the user's orders bought through the deal pages (they carry the user
 * id), each with the silver coins it earns at the current rate, handed to the screen's handler: what
 * 1 with the orders, the page (arg1) and the number of orders (arg2); what 0 when they could not be
 * had.
 */
class OrderListFetchTask implements Runnable {

	/** 团购订单 */
	static final String ORDERS_URL = "http://api.dianping.com/v1/deal/get_orders";

	private final TuanOrderListActivity activity;
	private final int page;

	OrderListFetchTask(TuanOrderListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		try {
			JSONObject jso = new JSONObject(new Controler().getCityList(ORDERS_URL,
					"uid=" + activity.userid + "&page=" + page + "&limit=" + activity.pageSize));
			if ("OK".equals(jso.getString("status"))) {
				List<TuanOrderDetail> orders = new ArrayList<TuanOrderDetail>();
				JSONArray jsa = jso.getJSONArray("orders");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject j = jsa.getJSONObject(i);
					TuanOrderDetail order = new TuanOrderDetail();
					order.setOrderId(j.getString("order_id"));
					order.setDealid(j.getString("deal_id"));
					order.setName(j.getString("title"));
					order.setCount(j.getInt("count"));
					order.setPrice(j.getDouble("price"));
					order.setOrderStatus(j.getString("status"));
					order.setMakeTime(j.getString("create_time"));
					order.setChannel("大众点评");
					order.setPoints((int) (Const.ConstInteger.CASH_RATE_OF_TUANGOU * j.getDouble("price") / 100.0));
					orders.add(order);
				}
				msg.what = 1;
				msg.obj = orders;
				msg.arg1 = page;
				msg.arg2 = jso.getInt("total_count");
			} else {
				msg.what = 0;
			}
		} catch (Exception e) {
			Log.e(activity.tag, "团购订单获取失败 " + e);
			msg.what = 0;
		}
		activity.handler.sendMessage(msg);
	}
}
