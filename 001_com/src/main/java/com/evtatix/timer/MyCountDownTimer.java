/*
 * Counts down a pending order's remaining payment time inside one record row and updates the row's
 * time text on each tick. When the countdown ends, it switches the row to its closed state and
 * asks the server, on a new background thread, to cancel the order. The constructor looks up the
 * time, status and continue views from the given view, so that view must contain them.
 */
package com.evtatix.timer;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

import java.util.HashMap;
import java.util.Map;

public class MyCountDownTimer extends CountDownTimer {

    private String tag = "MyCountDownTimer";
    private Context context;
    private TextView timeTV;
    private TextView statusTV;
    private ImageView continueIV;
    private String orderId;
    private String updateTime;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Context context, View view, String orderId, String updateTime) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.orderId = orderId;
        this.updateTime = updateTime;
        timeTV = (TextView) view.findViewById(R.id.traffic_record_item_time_tv);
        statusTV = (TextView) view.findViewById(R.id.traffic_record_item_pay_status_tv);
        continueIV = (ImageView) view.findViewById(R.id.traffic_record_item_pay_continue_iv);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The update is skipped when the row has no time view or no context was given. The text is
        // the time-left label followed by the remaining milliseconds, formatted with the countdown
        // pattern string.
        if(timeTV != null && context != null){
            timeTV.setText(context.getResources().getString(R.string.traffic_record_item_time_left) + Utils.getFormatStrDate(millisUntilFinished, context.getResources().getString(R.string.traffic_count_down_time)));
        }
    }

    @Override
    public void onFinish() {
        // The row is switched and the cancel request sent only when the order id, update time and
        // all three views are present; otherwise the finish does nothing.
        if(orderId != null && updateTime != null && timeTV != null && statusTV != null && continueIV != null){
            Log.d(tag, "执行了countDown onFinish 设置控件");
            timeTV.setText(context.getResources().getString(R.string.traffic_record_item_time) + updateTime);
            continueIV.setVisibility(View.GONE);
            statusTV.setVisibility(View.VISIBLE);
            statusTV.setText(context.getResources().getString(R.string.traffic_record_item_order_close));
            cancelOrder(context);
        }
    }

    private void cancelOrder(Context context){
        // The parameters are built on the calling thread and tagged with the countDownTimeOut
        // remark. Only the network call runs on the new thread, and its result is only logged.
        final Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("token", Cache.getInstance().getToken(context));
        paramsMap.put("userId", Cache.getInstance().getUserId(context));
        paramsMap.put("orderId", orderId);
        paramsMap.put("remark", "countDownTimeOut");
        Log.d(tag, "开启子线程 取消流量订单");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerConnect serverConnect = new ServerConnect();
                ServiceData serviceData = serverConnect.getCancelPreOrderUrls(paramsMap);
                if(serviceData != null){
                    Log.d(tag, "取消订单的结果是 === "+serviceData.getStatus() );
                }

            }
        }).start();
    }
}
