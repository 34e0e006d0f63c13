/*
 * Purchase screen with one button per points amount, a confirm button and a back button, each
 * given a listener that holds this activity. createOrder sends an order request off the main
 * thread; orderHandler and payHandler hold this activity, and progressDialog is shared by
 * createOrder and dismissProgress.
 */
package com.evtatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evtatix.storage.AppDataStore;
import com.evtatix.storage.SharedPrefs;
import com.evtatix.util.DeviceInfo;
import com.evtatix.util.DialogUtil;
import com.evtatix.util.NetworkChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuySiler extends Activity {
	private Button points10Button;
	private Button points20Button;
	private Button points30Button;
	private Button points50Button;
	private Button points100Button;
	private Button backButton;
	private Button confirmButton;
	ProgressDialog progressDialog = null;
	Handler orderHandler = new OrderHandler(this);
	Handler payHandler = new PayHandler(this);

	/**
	 * Disables the tapped view and closes any earlier progress dialog. When offline it only
	 * re-enables the view, with no message. Otherwise it shows a progress dialog and fills a map:
	 * user fields from the stored login JSON, or, with nothing stored, just the AppDataStore
	 * userId. It then adds device ids, os=0 and points, and starts an OrderThread with the map and
	 * the view.
	 */
	final void createOrder(String points, View view) {
		view.setClickable(false);
		dismissProgress();
		if (!new NetworkChecker(this).isConnected())
			view.setClickable(true);
		else {
			progressDialog = DialogUtil.showProgress(this, null, "正在生成订单",
					false, true);
			AppLog.info("orderInfo:", "获取订单");
			Map<String, String> map = new HashMap<String, String>();
			String accountName = SharedPrefs.getValue(this, "KEY_LOGININFO");
			AppLog.debug("orderInfo:", "读取到本地zhanghao" + accountName);
			if (!"".equals(accountName)) {
				try {
					JSONObject obj = new JSONObject(accountName);
					String openid = obj.getString("KEY_OPENID");
					String userId = obj.getString("KEY_USERID");
					int loginType = obj.getInt("KEY_LOGINTYPE");
					map.put("userId", userId);
					map.put("openid", openid);
					map.put("loginType", String.valueOf(loginType));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null userId is not equal to "", so null is put; HashMap accepts it.
				if (!"".equals(AppDataStore.getInstance(this).getData()
						.get("userId")))
					map.put("userId",
							(String) AppDataStore.getInstance(this).getData()
									.get("userId"));
			}
			map.put("deviceId", DeviceInfo.getDeviceId(this));
			map.put("imei", DeviceInfo.getImei(this));
			map.put("mac", DeviceInfo.getMac(this).replace(":", ""));
			map.put("os", "0");
			map.put("points", points);
			OrderThread thread = new OrderThread(this, map, view);
			thread.start();
		}
	}

	/**
	 * Swallows any exception from dismiss and nulls the field, so repeated calls do nothing.
	 */
	void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_siler);
		backButton = (Button) findViewById(R.id.buy_siler_back_btn);
		points10Button = (Button) findViewById(R.id.buy_siler_10points_btn);
		points20Button = (Button) findViewById(R.id.buy_siler_20points_btn);
		points30Button = (Button) findViewById(R.id.buy_siler_30points_btn);
		points50Button = (Button) findViewById(R.id.buy_siler_50points_btn);
		points100Button = (Button) findViewById(R.id.buy_siler_100points_btn);
		confirmButton = (Button) findViewById(R.id.buy_siler_confirm_btn);
		confirmButton
				.setOnClickListener(new ConfirmClickListener(BuySiler.this));
		backButton.setOnClickListener(new BackClickListener(BuySiler.this));
		points10Button
				.setOnClickListener(new Points10ClickListener(BuySiler.this));
		points20Button
				.setOnClickListener(new Points20ClickListener(BuySiler.this));
		points30Button
				.setOnClickListener(new Points30ClickListener(BuySiler.this));
		points50Button
				.setOnClickListener(new Points50ClickListener(BuySiler.this));
		points100Button
				.setOnClickListener(new Points100ClickListener(BuySiler.this));
	}

	/**
	 * Back finishes the activity. Every other key returns false without calling super, so none
	 * gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
