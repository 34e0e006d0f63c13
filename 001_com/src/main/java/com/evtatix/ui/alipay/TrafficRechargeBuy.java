package com.evtatix.ui.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.entity.PayResult;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 流量充值支付: pays a traffic order placed on the traffic tab (startFlag "TrafficActivity",
 * extras in "trafficActivityBundle") or continued from the recharge records (startFlag
 * "TrafficRecordActivity", extras in "trafficRecordActivityBundle" with the time left to pay,
 * "timeLeft"). Bundle keys: name, phoneNum, silverCoinNum, priceNum, orderId. The order is paid
 * through Alipay within its 30 minutes; the result of the payment is shown on the screen.
 */
public class TrafficRechargeBuy extends Activity implements View.OnClickListener {

	private static final String tag = "TrafficRechargeBuy";
	private static final int SIGN_RESULT = 1;
	private static final int PAY_RESULT = 2;

	private TextView timeTV;
	private TextView resultTV;
	private Button payBtn;
	private String orderId;
	private CountDownTimer timer;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			Map<String, String> result = (Map<String, String>) msg.obj;
			if (msg.what == SIGN_RESULT) {
				if (result == null || !"1".equals(result.get("status"))) {
					payBtn.setEnabled(true);
					resultTV.setText(result != null && result.get("msg") != null ? result.get("msg") : getString(R.string.str_order_failed));
				} else if ("1".equals(result.get("pay"))) {
					// the silver coins covered the whole price: paid without Alipay
					paid();
				} else {
					alipay(result.get("signedData"));
				}
			} else if (msg.what == PAY_RESULT) {
				String status = new PayResult(result).getResultStatus();
				Log.d(tag, "支付宝支付结果 === " + status);
				if ("9000".equals(status)) {
					paid();
				} else {
					payBtn.setEnabled(true);
					resultTV.setText("6001".equals(status) ? R.string.traffic_recharge_buy_unpaid : R.string.traffic_recharge_buy_pay_failed);
				}
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_recharge_buy);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.traffic_recharge_buy_title);
		findViewById(R.id.back_btn).setOnClickListener(this);
		timeTV = (TextView) findViewById(R.id.traffic_recharge_buy_time_tv);
		resultTV = (TextView) findViewById(R.id.traffic_recharge_buy_result_tv);
		payBtn = (Button) findViewById(R.id.traffic_recharge_buy_pay_btn);
		payBtn.setOnClickListener(this);

		boolean fromRecords = "TrafficRecordActivity".equals(getIntent().getStringExtra("startFlag"));
		Bundle bundle = getIntent().getBundleExtra(fromRecords ? "trafficRecordActivityBundle" : "trafficActivityBundle");
		if (bundle == null) {
			finish();
			return;
		}
		orderId = bundle.getString("orderId");
		((TextView) findViewById(R.id.traffic_recharge_buy_name_tv)).setText(bundle.getString("name"));
		((TextView) findViewById(R.id.traffic_recharge_buy_phone_tv)).setText(bundle.getString("phoneNum"));
		((TextView) findViewById(R.id.traffic_recharge_buy_silver_tv)).setText(bundle.getString("silverCoinNum"));
		((TextView) findViewById(R.id.traffic_recharge_buy_price_tv)).setText(bundle.getString("priceNum"));
		long timeLeft = fromRecords ? bundle.getLong("timeLeft") : 30 * 60 * 1000;
		timer = new CountDownTimer(timeLeft, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeTV.setText(getString(R.string.traffic_record_item_time_left)
						+ Utils.getFormatStrDate(millisUntilFinished, getString(R.string.traffic_count_down_time)));
			}

			@Override
			public void onFinish() {
				// the order closes when its time is up; the records screen cancels it on the server
				timeTV.setText(R.string.traffic_record_item_order_close);
				payBtn.setEnabled(false);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.traffic_recharge_buy_pay_btn:
				payBtn.setEnabled(false);
				resultTV.setText(R.string.traffic_recharge_buy_paying);
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", Cache.getInstance().getUserId(this));
				params.put("token", Cache.getInstance().getToken(this));
				params.put("time", DeviceInfoUtils.getSystemTime());
				params.put("orderId", orderId);
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(SIGN_RESULT, new ServerConnect().getSignParams(params)).sendToTarget();
					}
				}).start();
				break;
		}
	}

	private void alipay(final String signedData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(TrafficRechargeBuy.this).payV2(signedData, true);
				handler.obtainMessage(PAY_RESULT, result).sendToTarget();
			}
		}).start();
	}

	private void paid() {
		resultTV.setText(R.string.traffic_recharge_buy_paid);
		Toast.makeText(this, R.string.traffic_recharge_buy_paid, Toast.LENGTH_SHORT).show();
		timer.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
