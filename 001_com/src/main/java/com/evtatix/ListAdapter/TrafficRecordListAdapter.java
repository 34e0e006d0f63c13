/*
 * Shows traffic recharge orders, keeping one row view per order id in viewMap together with a
 * TrafficRecordTimerData built from that view and order. getView ignores convertView: it returns
 * the cached view for the order's id or inflates a new one and registers it, then writes the
 * order's fields into it. setData swaps the list without notifying, so callers must call
 * notifyDataSetChanged to redraw.
 */
package com.evtatix.ListAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.entity.Order;
import com.evtatix.timer.TrafficRecordTimerData;
import com.evtatix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficRecordListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Order> mOrderList = new ArrayList<Order>();
    /**
     * Keyed by order id; holds an entry for every distinct id displayed since construction, so
     * each order keeps its own view and timer data across scrolling.
     */
    private Map<String,TrafficRecordTimerData> viewMap;

    public TrafficRecordListAdapter(Context context) {
        this.mContext = context;
        viewMap = new HashMap<>();
    }

    public void setData(List<Order> list) {
        this.mOrderList = list;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Order getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Order orderInfo = getItem(position);
      // Orders sharing an id, including a null id, share one cached view.
      TrafficRecordTimerData trafficRecordTimerData = viewMap.get(orderInfo.getOrderId());

        View view;
        if (trafficRecordTimerData==null) {
            view = View.inflate(mContext, R.layout.traffic_record_item, null);
            TrafficRecordTimerData trafficRecordTimer = new TrafficRecordTimerData(mContext, view, orderInfo);
            viewMap.put(orderInfo.getOrderId(), trafficRecordTimer);
        }else{
            view= trafficRecordTimerData.getView();
        }

        TextView orderIdTV = (TextView) view.findViewById(R.id.traffic_record_item_order_tv);
        TextView silverTV = (TextView) view.findViewById(R.id.traffic_record_item_silver_tv);
        TextView priceTV = (TextView) view.findViewById(R.id.traffic_record_item_price_tv);
        TextView flowTV = (TextView) view.findViewById(R.id.traffic_record_item_flow_tv);
        TextView operatorTV = (TextView) view.findViewById(R.id.traffic_record_item_operator_tv);

        if (orderInfo.getOrderId() != null) {
            orderIdTV.setText(mContext.getString(R.string.traffic_record_item_order) + orderInfo.getOrderId());
        }
        // A negative deduct point leaves the silver text as it was.
        if (orderInfo.getDeductPoint() >= 0) {
            silverTV.setText(mContext.getString(R.string.traffic_record_item_silver) + String.valueOf(orderInfo.getDeductPoint()));
        }
        if (orderInfo.getSalePrice() != null) {
            priceTV.setText(mContext.getString(R.string.traffic_record_item_price) + Utils.getDecimalFormatNum(Float.valueOf(orderInfo.getSalePrice()), "##0.00"));
        }
        if (orderInfo.getFlow() != null) {
            // Flow is truncated to whole megabytes, so "100.5" shows "100M".
            flowTV.setText(Float.valueOf(orderInfo.getFlow()).intValue() + "M");
        }
        if (orderInfo.getOperator() != null) {
            // Lowercasing lets values such as "CMCC" or "ChinaNet" match; any other operator
            // leaves the text unchanged.
            switch (orderInfo.getOperator().toLowerCase()) {
                case "chinaunicom":
                    operatorTV.setText(R.string.str_chinaunicom_zh);
                    break;
                case "cmcc":
                    operatorTV.setText(R.string.str_cmcc_zh);
                    break;
                case "chinanet":
                    operatorTV.setText(R.string.str_chinanet_zh);
                    break;
            }
        }
        return view;
    }
}
