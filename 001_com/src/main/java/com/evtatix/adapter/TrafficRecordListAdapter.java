/*
 * Lists traffic recharge orders, caching one row view per order id together with a
 * TrafficRecordTimerData built from that view and order. The first getView for an order inflates
 * traffic_record_item and builds the timer data. Later calls ignore convertView, reuse the stored
 * view and rewrite its texts from the current Order. setData replaces the list without notifying,
 * so the caller must call notifyDataSetChanged.
 */
package com.evtatix.adapter;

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

/**
 * 流量充值列表Adapter
 *
 */
public class TrafficRecordListAdapter extends BaseAdapter {
    private List<Order> mOrderList;
    private Context mContext;
    //用订单号作key，缓存订单的view，定时器和数据
    private Map<String, TrafficRecordTimerData> viewMap;

    public TrafficRecordListAdapter(Context context) {
        mOrderList = new ArrayList<>();
        mContext = context;
        viewMap = new HashMap<>();
    }

    public void setData(List<Order> list) {
        mOrderList = list;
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
        Order order = getItem(position);
        View view;
        // Orders sharing an id share one cached view, and a null id also works as a HashMap key.
        TrafficRecordTimerData trafficRecordTimerData = viewMap.get(order.getOrderId());
        if (trafficRecordTimerData == null) {
            //初始化界面，定时器，设置数据
            view = View.inflate(mContext,R.layout.traffic_record_item,null);
            trafficRecordTimerData = new TrafficRecordTimerData(mContext, view, order);
            //放入map
            viewMap.put(order.getOrderId(), trafficRecordTimerData);
        }else{
            view = trafficRecordTimerData.getView();
        }
        // Views are looked up on every call because no holder is kept.
        TextView orderIdText = view.findViewById(R.id.traffic_record_item_order_tv);
        TextView deductPointText = view.findViewById(R.id.traffic_record_item_silver_tv);
        TextView salePriceText = view.findViewById(R.id.traffic_record_item_price_tv);
        TextView flowText = view.findViewById(R.id.traffic_record_item_flow_tv);
        TextView operatorText = view.findViewById(R.id.traffic_record_item_operator_tv);
        if (order.getOrderId() != null) {
            orderIdText.setText(mContext.getString(R.string.traffic_record_item_order) + order.getOrderId());
        }
        // A negative deduct point leaves this text as it was last set for this view.
        if(order.getDeductPoint() >= 0){
            deductPointText.setText(mContext.getString(R.string.traffic_record_item_silver) + String.valueOf(order.getDeductPoint()));
        }
        if(order.getSalePrice() != null){
            // Float.valueOf throws NumberFormatException if the sale price is not numeric.
            String price = Utils.getDecimalFormatNum(Float.valueOf(order.getSalePrice()),"##0.00");
            salePriceText.setText(mContext.getString(R.string.traffic_record_item_price) + price);
        }
        if (order.getFlow() != null){
            // The flow is truncated to whole megabytes, so "100.9" shows "100M".
            String flow = String.valueOf(Float.valueOf(order.getFlow()).intValue());
            flowText.setText(flow + "M");
        }
        if (order.getOperator() != null) {
            // The operator is matched case-insensitively, and an unrecognised name leaves the
            // operator text unchanged.
            switch (order.getOperator().toLowerCase()) {
                case "chinaunicom":
                    operatorText.setText(R.string.str_chinaunicom_zh);
                    break;
                case "cmcc":
                    operatorText.setText(R.string.str_cmcc_zh);
                    break;
                case "chinanet":
                    operatorText.setText(R.string.str_chinanet_zh);
                    break;
            }
        }
        return view;
    }
}
