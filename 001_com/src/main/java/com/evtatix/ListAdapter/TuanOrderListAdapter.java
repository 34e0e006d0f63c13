package com.evtatix.ListAdapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.model.TuanOrderDetail;

import java.util.List;

/**
 * The group-buy orders: the deal, count and price, the order's state and time, and the silver
 * coins it earns.
 */
public class TuanOrderListAdapter extends BaseAdapter {

	private final Context context;
	private final List<TuanOrderDetail> orders;

	public TuanOrderListAdapter(Context context, List<TuanOrderDetail> orders) {
		this.context = context;
		this.orders = orders;
	}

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
		View view = convertView != null ? convertView : View.inflate(context, R.layout.tuanorder_list_item, null);
		TuanOrderDetail order = orders.get(position);
		((TextView) view.findViewById(R.id.tuanorder_name)).setText(order.getName());
		((TextView) view.findViewById(R.id.tuanorder_price)).setText(order.getCount() + "份  ￥" + order.getPrice());
		((TextView) view.findViewById(R.id.tuanorder_status)).setText(order.getChannel() + "  " + order.getOrderStatus());
		((TextView) view.findViewById(R.id.tuanorder_time)).setText(order.getMakeTime());
		((TextView) view.findViewById(R.id.tuanorder_points))
				.setText(Html.fromHtml("返<font color=#FF7E00>" + order.getPoints() + "</font>银币"));
		return view;
	}
}
