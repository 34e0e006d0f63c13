package com.evtatix.ui.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.entity.Order;
import com.evtatix.entity.OrderList;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的兑换：用户的订单，点击订单进入 GoodsDetailActivity（extra orderId）查看
 */
public class ConvertDetailActivity extends Activity implements AdapterView.OnItemClickListener {

	private List<Order> orders = new ArrayList<Order>();
	private OrderAdapter adapter;
	private TextView emptyText;
	private AppMessage appMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_convertdetail);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.str_convertDetail);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appMessage = new AppMessage();
		emptyText = (TextView) findViewById(R.id.convert_detail_empty);
		ListView listView = (ListView) findViewById(R.id.convert_detail_list);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (Cache.getInstance().getUserId(this) <= 0) {
			appMessage.createDialog(this, "请获取到用户ID后重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		} else {
			getOrders();
		}
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	private void getOrders() {
		appMessage.showProgress(this, getString(R.string.info_loading));
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(this));
		params.put("token", Cache.getInstance().getToken(this));
		params.put("page", 1);
		params.put("pageSize", 100);
		params.put("time", DeviceInfoUtils.getSystemTime());
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// The reply is cached, and the orders in it become the ones GoodsDetailActivity shows.
					msg.obj = new ServerConnect().getOrderList(ConvertDetailActivity.this, params, true, 1, OrderList.class);
				} catch (Exception e) {
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			appMessage.cancelProgress();
			OrderList list = (OrderList) msg.obj;
			orders.clear();
			if (list != null && list.getStatus() == 1 && list.getFields() != null && list.getFields().getOrders() != null) {
				orders.addAll(list.getFields().getOrders());
			} else if (list != null && (list.getStatus() == -5 || list.getStatus() == -8)) {
				LogInDataUtils.clearLoginUserInfo(ConvertDetailActivity.this);
			}
			adapter.notifyDataSetChanged();
			if (orders.size() > 0) {
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(list == null ? getString(R.string.ioerror)
						: list.getStatus() != 1 && list.getMsg() != null ? list.getMsg() : getString(R.string.str_convert_detail_empty));
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("orderId", orders.get(position).getOrderId());
		startActivity(intent);
	}

	private class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ConvertDetailActivity.this).inflate(R.layout.layout_convertdetail_item, parent, false);
			}
			Order order = orders.get(position);
			((TextView) convertView.findViewById(R.id.convert_detail_item_name)).setText(order.getName());
			((TextView) convertView.findViewById(R.id.convert_detail_item_tips)).setText(order.getTips());
			((TextView) convertView.findViewById(R.id.convert_detail_item_time)).setText(order.getUpdateTime());
			return convertView;
		}
	}
}
