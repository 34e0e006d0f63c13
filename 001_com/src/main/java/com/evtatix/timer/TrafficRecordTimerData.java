/*
 * Fills one traffic order record row from an Order and decides how its status, time and
 * continue-payment button appear. Status 0 is a pending order with a 30-minute payment window: the
 * remaining time is worked out from the order's update time, and if some is left, a
 * MyCountDownTimer is started on the same row to count it down and later cancel the order;
 * otherwise the row shows as closed. Every other status hides the button and shows a fixed status
 * text. The button opens TrafficRechargeBuy with the order's details and its stored remaining
 * time.
 */
package com.evtatix.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.entity.Order;
import com.evtatix.tools.Utils;
import com.evtatix.ui.alipay.TrafficRechargeBuy;

public class TrafficRecordTimerData {

    private Context mContext;
    private View view;

    /**
     * All the work happens in the constructor. A null order leaves the row's views untouched.
     */
    public TrafficRecordTimerData(final Context mContext,View view, final Order order) {
        this.mContext = mContext;
        this.view = view;
        TextView orderTV = (TextView) view.findViewById(R.id.traffic_record_item_order_tv);
        TextView silverTV = (TextView) view.findViewById(R.id.traffic_record_item_silver_tv);
        TextView priceTV = (TextView) view.findViewById(R.id.traffic_record_item_price_tv);
        TextView flowTV = (TextView) view.findViewById(R.id.traffic_record_item_flow_tv);
        TextView operatorTV = (TextView) view.findViewById(R.id.traffic_record_item_operator_tv);
        TextView statusTV = (TextView) view.findViewById(R.id.traffic_record_item_pay_status_tv);
        TextView timeTV = (TextView) view.findViewById(R.id.traffic_record_item_time_tv);
        ImageButton continueIB = (ImageButton) view.findViewById(R.id.traffic_record_item_pay_continue_iv);
        if(order != null){
            if(order.getStatus() == 0){
                if(order.getUpdateTime() != null){
                    Log.d("zj","下单时间是 === " + order.getUpdateTime());
                    long time = Utils.dateConvert2long(order.getUpdateTime(),"yyyy-MM-dd HH:mm");
                    Log.d("zj","下单时间转为毫秒 === " + time);
                    long now = System.currentTimeMillis();
                    Log.d("zj","当前时间毫秒 === " + now);
                    Log.d("zj","当前时间日期 === " + Utils.getFormatStrDate(now,"yyyy-MM-dd HH:mm:ss"));
                    // The remaining time is the 30-minute window minus the elapsed time. For
                    // example, an update time of 10:00 and a current time of 10:12:30 give
                    // 1,800,000 - 750,000 = 1,050,000 ms, about 17.5 minutes.
                    long timeLeft = 30*60*1000 - (now - time);
                    Log.d("zj","时间差 毫秒数 === " + timeLeft);
                    Log.d("zj","时间差 === " + Utils.getFormatStrDate(timeLeft,"HH小时mm分ss秒"));
                    // Both bounds matter: a spent window gives zero or less, and an update time
                    // later than the current clock gives more than 30 minutes, so either case
                    // takes the closed branch.
                    if(timeLeft > 0 && timeLeft < (30*60*1000)){
                        continueIB.setVisibility(View.VISIBLE);
                        statusTV.setVisibility(View.GONE);
                        // Storing the remaining time on the order lets the click handler below
                        // pass it on; this branch is the only place in this class that sets it.
                        order.setSurplusTime(timeLeft);
                        Log.d("zj","订单是30分钟之内 执行new timer");
                        // The timer gets the same row view and counts down in one-second steps.
                        // When it finishes, it marks the row closed and cancels the order.
                        new MyCountDownTimer(timeLeft,1000,mContext,view, order.getOrderId(), order.getUpdateTime()).start();
                    }else{
                        // A closed row shows the update time after the time label instead of a
                        // countdown.
                        continueIB.setVisibility(View.GONE);
                        statusTV.setText(mContext.getString(R.string.traffic_record_item_order_close));
                        statusTV.setVisibility(View.VISIBLE);
                        Log.w("zj","时间差不满足 走了else 时间 === " + order.getUpdateTime());
                        timeTV.setText(mContext.getString(R.string.traffic_record_item_time) + order.getUpdateTime());
                    }
                    // The listener is attached in both branches, but the button is visible only in
                    // the first. It is not attached at all when the update time is null.
                    continueIB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, TrafficRechargeBuy.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", order.getName());
                            bundle.putString("phoneNum", order.getBenefitedPhone());
                            bundle.putString("silverCoinNum", String.valueOf(order.getDeductPoint()));
                            bundle.putString("priceNum", order.getSalePrice());
                            bundle.putString("orderId", order.getOrderId());
                            // The value is read when the button is clicked, so it is the time
                            // stored when the row was filled, not the countdown's current value.
                            bundle.putLong("timeLeft",order.getSurplusTime());
                            Log.d("zj","充值记录跳转之前 timeLeft === " + order.getSurplusTime());
                            intent.putExtra("trafficRecordActivityBundle", bundle);
                            intent.putExtra("startFlag", "TrafficRecordActivity");
                            Log.d("zj","充值记录跳转之前 orderId === " + order.getOrderId());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }else{
                continueIB.setVisibility(View.GONE);
                statusTV.setVisibility(View.VISIBLE);
                if(order.getUpdateTime() != null){
                    Log.w("zj","order status === " + order.getStatus() + " 设置时间 === " + order.getUpdateTime());
                    timeTV.setText(mContext.getResources().getString(R.string.traffic_record_item_time) + order.getUpdateTime());
                }
                // Codes 2 and 6 share the success text, and 7 and 8 share the already-used text. A
                // code not listed leaves statusStr null, so the status view keeps whatever text it
                // had.
                String statusStr = null;
                switch (order.getStatus()) {
                    case -3:
                        statusStr = mContext.getString(R.string.traffic_record_status_refund_failed);
                        break;
                    case -2:
                        statusStr = mContext.getString(R.string.traffic_record_status_order_close);
                        break;
                    case -1:
                        statusStr = mContext.getString(R.string.traffic_record_status_recharge_failed);
                        break;
                    case 1:
                        statusStr = mContext.getString(R.string.traffic_record_status_recharge_in);
                        break;
                    case 2:
                        statusStr = mContext.getString(R.string.traffic_record_status_recharge_success);
                        break;
                    case 3:
                        statusStr = mContext.getString(R.string.traffic_record_status_cancelled);
                        break;
                    case 4:
                        statusStr = mContext.getString(R.string.traffic_record_status_refunded);
                        break;
                    case 5:
                        statusStr = mContext.getString(R.string.traffic_record_status_refunding);
                        break;
                    case 6:
                        statusStr = mContext.getString(R.string.traffic_record_status_recharge_success);
                        break;
                    case 7:
                    case 8:
                        statusStr = mContext.getString(R.string.traffic_record_status_already_used);
                        break;
                    case 10:
                        statusStr = mContext.getString(R.string.traffic_record_status_order_failed);
                        break;
                    case 9:
                        statusStr = mContext.getString(R.string.traffic_record_status_has_expired);
                        break;
                    case 11:
                        statusStr = mContext.getString(R.string.traffic_record_status_processing);
                        break;
                }
                if (statusStr != null) {
                    Log.d("zj", "设置了status === " + statusStr);
                    statusTV.setText(statusStr);
                }
            }
        }

    }

    /**
     * Returns the row view that was passed to the constructor.
     */
    public View getView() {
        return view;
    }
}
