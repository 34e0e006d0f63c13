/*
 * Shows the signed-in user's bound phone, QQ and Weibo accounts, and offers unbinding, password
 * change, adding a binding and logout. Each time the screen resumes it binds the cached user id
 * through WifiinSDK, and the rows are filled from the shared StatusData singleton only when that
 * bind succeeds. Logout calls the server on a worker thread and hands the outcome to logoutHandler
 * on the main thread, which hides the progress dialog and branches on the status. onCreate must
 * set appMsg and data before onResume uses them.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;
import com.evtatix.wifisdk.sdk.IWifiinMemberBindCallback;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户已登录界面
 */
public class UserLoggedINActivity extends Activity implements View.OnClickListener {
	/**
	 * Account rows and the add-binding entry. line1 is the only row given a click listener, and
	 * getView turns its clickability on or off.
	 */
	RelativeLayout btn_increase_bind, line1, line2, line3;
	Button line4;
	/** (已绑定账号)账号名信息 */
	TextView login_userid, first_text, second_text, three_text;
	/** 布局图标 */
	ImageView first_img, second_img, three_img;
	/** 显示类型 */
	TextView first_field, second_field, three_field;

	AppMessage appMsg;

	/**
	 * Shared singleton holding the bound account strings. getView also writes the computed binding
	 * count back into it.
	 */
	StatusData data;

	String tag = "UserLoggedINActivity";

	/**
	 * Labels put in the field column of whichever row shows that account type.
	 */
	String strPhone = "手机号";
	String strQq = "QQ号";
	String strSina = "微博账号";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_loggedin);
		StatusBarCompat.compat(this);
		appMsg = new AppMessage();
		data = StatusData.getInstance(this); // 获取单例对象

		initView();

		// 友盟
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.str_accountName);

		line1 = (RelativeLayout) findViewById(R.id.line1);// 第一行
		line1.setOnClickListener(this);
		line2 = (RelativeLayout) findViewById(R.id.line2);// 第二行
		line3 = (RelativeLayout) findViewById(R.id.line3);// 第三行

		login_userid = (TextView) findViewById(R.id.login_userid);
		// The numeric user id from Cache is shown as text straight away, before the bind callback
		// has run.
		int userid = Cache.getInstance().getUserId(this);
		// 获取账号名称
		login_userid.setText(userid+"");

		first_text = (TextView) findViewById(R.id.first_text);
		second_text = (TextView) findViewById(R.id.second_text);
		three_text = (TextView) findViewById(R.id.three_text);

		// 布局图片
		first_img = (ImageView) findViewById(R.id.first_img);
		second_img = (ImageView) findViewById(R.id.second_img);
		three_img = (ImageView) findViewById(R.id.three_img);

		/** 显示类型 */
		first_field = (TextView) findViewById(R.id.first_field);
		second_field = (TextView) findViewById(R.id.second_field);
		three_field = (TextView) findViewById(R.id.three_field);

		btn_increase_bind = (RelativeLayout) findViewById(R.id.btn_increase_bind);
		btn_increase_bind.setOnClickListener(this);

		line4 = (Button) findViewById(R.id.line4);// 切换账号
		line4.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This progress dialog is dismissed in both memberBind callbacks.
		appMsg.showProgress(this, getString(R.string.str_login_ing));
		String memberId = String.valueOf(Cache.getInstance().getUserId(this));
		// The bind runs on every resume, so coming back from the change-number or password screens
		// refreshes the rows.
		WifiinSDK.getInstance(this).memberBind(this, "YOUR_WIFIIN_APP_ID", memberId,
				new IWifiinMemberBindCallback() {

					@Override
					public void onSuccess() {
						Log.d(tag, "UserLoggedINActivity " + "memberBind 成功！");
						appMsg.cancelProgress();
						// The logged-in flag is stored before the rows are built.
						Utils.saveBoolean(UserLoggedINActivity.this, "user_loggedin", true);
						getView();
					}

					@Override
					public void onFail(int code, String msg) {
						Log.d(tag, "UserLoggedINActivity " + "memberBind 失败 code === " + code + " msg === " + msg);
						appMsg.cancelProgress();
						// For any other failure code only the progress is dismissed, and the rows
						// keep whatever the layout or an earlier getView set.
						if (code == 2027) { // 如果返回登录错误，就清除cache并注销
							LogInDataUtils.clearLoginUserInfo(UserLoggedINActivity.this);
							Toast.makeText(UserLoggedINActivity.this, msg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(UserLoggedINActivity.this, UserLogINActivity.class);
							startActivity(intent);
							// Guards against calling finish on an activity that is already
							// finishing.
							if (!UserLoggedINActivity.this.isFinishing()) {
								finish();
							}
						}
					}
				});
	}

	/**
	 * 设置界面数据
	 */
	private void getView() {
		// Counts the non-empty account strings. For example, phone and QQ set with Weibo empty
		// gives 2.
		int count = 0;
		if (!TextUtils.isEmpty(data.getPHONE())) {
			count += 1;
		}
		if (!TextUtils.isEmpty(data.getQQ())) {
			count += 1;
		}

		if (!TextUtils.isEmpty(data.getSINA_WEIBO())) {
			count += 1;
		}

		data.setCount(count);

		Log.d(tag, "data.getCount():" + data.getCount() + "  " + "data.getPHONE()：" + data.getPHONE() + "   data.getQQ():"
				+ data.getQQ() + "   data.getSINA_WEIBO()" + data.getSINA_WEIBO());

		// Rows 2 and 3 are hidden and the add button is reset first, so each case only turns on
		// what it needs and nothing is left over from an earlier call.
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		btn_increase_bind.setVisibility(View.VISIBLE);
		btn_increase_bind.setClickable(true);
		switch (data.getCount()) {
		case 0:
			// INVISIBLE keeps row 1's space in the layout, and the add button is made unclickable.
			line1.setVisibility(View.INVISIBLE);
			btn_increase_bind.setClickable(false);
			break;
		// With one binding, phone is checked first, then QQ, then Weibo. Only a phone row is made
		// clickable here.
		case 1:
			line1.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(data.getPHONE())) {
				line1.setClickable(true);
				first_field.setText(strPhone);
				first_img.setBackgroundResource(R.drawable.phone_img1);
				first_text.setText(data.getPHONE());
			} else if (!TextUtils.isEmpty(data.getQQ())) {
				line1.setClickable(false);
				first_field.setText(strQq);
				first_img.setBackgroundResource(R.drawable.qq_img1);
				first_text.setText(data.getQQ());
			} else if (!TextUtils.isEmpty(data.getSINA_WEIBO())) {
				line1.setClickable(false);
				first_field.setText(strSina);
				first_img.setBackgroundResource(R.drawable.weibo_img1);
				first_text.setText(data.getSINA_WEIBO());
			}
			break;
		case 2:// 两条
			Log.i(tag, "case 2:" + data.getPHONE());
			// With two bindings, row 1 takes the phone if bound, else QQ, and row 2 takes the next
			// of QQ or Weibo; e.g. phone plus Weibo shows phone in row 1 and Weibo in row 2.
			if (!TextUtils.isEmpty(data.getPHONE())) {
				line1.setVisibility(View.VISIBLE);
				line1.setClickable(true);
				first_field.setText(strPhone);
				first_img.setBackgroundResource(R.drawable.phone_img1);
				first_text.setText(data.getPHONE());
			} else {
				line1.setVisibility(View.VISIBLE);
				first_field.setText(strQq);
				first_img.setBackgroundResource(R.drawable.qq_img1);
				first_text.setText(data.getQQ());
			}

			// Row 2 shows QQ only when phone and QQ are both bound. Otherwise it shows Weibo,
			// which covers phone plus Weibo and QQ plus Weibo.
			if (!TextUtils.isEmpty(data.getPHONE()) && !TextUtils.isEmpty(data.getQQ())) {
				line2.setVisibility(View.VISIBLE);
				second_field.setText(strQq);
				second_img.setBackgroundResource(R.drawable.qq_img1);
				second_text.setText(data.getQQ());
			} else if (!TextUtils.isEmpty(data.getSINA_WEIBO())) {
				line2.setVisibility(View.VISIBLE);
				second_field.setText(strSina);
				second_img.setBackgroundResource(R.drawable.weibo_img1);
				second_text.setText(data.getSINA_WEIBO());
			}
			break;
		// All three are bound, so they are shown in a fixed phone, QQ, Weibo order and the add
		// button is removed.
		case 3:
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			btn_increase_bind.setVisibility(View.GONE);
			btn_increase_bind.setClickable(false);
			first_field.setText(strPhone);
			first_text.setText(data.getPHONE());
			first_img.setBackgroundResource(R.drawable.phone_img1);
			second_field.setText(strQq);
			second_text.setText(data.getQQ());
			second_img.setBackgroundResource(R.drawable.qq_img1);
			three_field.setText(strSina);
			three_text.setText(data.getSINA_WEIBO());
			three_img.setBackgroundResource(R.drawable.weibo_img1);
			break;
		}

		// 登录类型为3或绑定了手机号时才可以更改绑定信息
		int queryInt = Utils.queryInt(UserLoggedINActivity.this, "KEY_LOGINTYPE");
		// This overrides the clickability set in the switch. With login type 3, line1 is clickable
		// even with no phone bound; otherwise it depends only on the phone string.
		if (queryInt == 3) {
			line1.setClickable(true);
		} else {
			if (data.getPHONE() != null && !"".equals(data.getPHONE())) {
				line1.setClickable(true);
			} else {
				line1.setClickable(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Resolves the login activity's component and scans up to 10 running tasks for one whose base
	 * activity is that component. Only if one is found is the login screen restarted with
	 * CLEAR_TOP and an isExit extra; otherwise nothing is started.
	 */
	protected void startAndExit() {
		Intent intent = new Intent(this, UserLogINActivity.class);
		boolean isWork = false;
		ComponentName name = intent.resolveActivity(getPackageManager());
		if (name != null) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
				if (taskInfo.baseActivity.equals(name)) {
					isWork = true;
					break;
				}
			}
		}
		if (isWork) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isExit", Boolean.valueOf(true));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.line1:// 点击解除绑定
			// The dialog's items come from the phoneUnbind array, and item index 0 or 1 is handled
			// by phoneOnClickListener.
			appMsg.createDialog(this, getResources().getStringArray(R.array.phoneUnbind),
					phoneOnClickListener).show();
			break;
		case R.id.btn_increase_bind:// 增加绑定
			EventUtils.saveEvent(getApplicationContext(), "ClickAddBindingPageButton", null);
			startActivity(new Intent(UserLoggedINActivity.this, UserBindActivity.class));
			// This screen is closed once the bind screen is started, so it is not left in the back
			// stack.
			finish();
			break;
		case R.id.line4:// 切换账号
			EventUtils.saveEvent(getApplicationContext(), "ClickLogoutButton", null);
			logout();
			break;
		}
	}

	/**
	 * Item 0 opens the change-number screen with the current phone, and item 1 opens the password
	 * screen. Other indices do nothing.
	 */
	DialogInterface.OnClickListener phoneOnClickListener = new DialogInterface.OnClickListener() {// 手机号弹窗（解绑）

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:// 解绑
				// 点击更改绑定按钮
				EventUtils.saveEvent(getApplicationContext(), "ClickChangePhoneButton", null);
				// The phone is checked again because login type 3 can leave line1 clickable with
				// no phone bound.
				if ((data.getPHONE()) != null && !"".equals(data.getPHONE())) {// 绑定了手机号可以跳转至解绑页面
					Intent intent = new Intent(UserLoggedINActivity.this, ShowChangeNumberActivity.class);
					intent.putExtra("phoneNumber", data.getPHONE());
					startActivity(intent);
				} else {
					Toast.makeText(UserLoggedINActivity.this, "手机号为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 更改密码
				EventUtils.saveEvent(getApplicationContext(), "ClickChangePasswordButton", null);
				startActivity(new Intent(UserLoggedINActivity.this, UserChangePassWordActivity.class));
				break;
			}
		}
	};

	// 切换账号
	private void logout() {
		appMsg.showProgress(this, getString(R.string.str_logout_ing));
		// The request carries the cached user id, the token and the current system time.
		final Map<String, Object> params = new HashMap<String, Object>();
		int userId = Cache.getInstance().getUserId(this);
		params.put("userId", userId);
		String token = Cache.getInstance().getToken(this);
		params.put("token", token);
		String systemTime = DeviceInfoUtils.getSystemTime();
		params.put("time", systemTime);
		// The server call is kept off the main thread, and its result reaches the UI only through
		// logoutHandler.
		new Thread(new Runnable() {
			ServiceData response = null;
			// The message is taken from the handler when the runnable is built, so the finally
			// block has a message to send in every path.
			Message message = logoutHandler.obtainMessage();

			@Override
			public void run() {
				try {
					ServerConnect server = new ServerConnect();
					response = server.logoutUser(params);
					// A positive or negative status is passed through with the response. A null
					// response or a status of 0 becomes -99999, which the handler treats under
					// default.
					if (null != response && response.getStatus() != 0) {
						message.what = response.getStatus();
						message.obj = response;
					} else { // 下线失败
						Log.e(tag, "下线失败");
						message.what = -99999;
						message.obj = response;
					}
					// 运营商帐号已连接则断开
					if (WifiinSDK.getInstance(getApplicationContext()).isConnected()) {
						Log.e(tag, "运营商帐号下线");
						WifiinSDK.getInstance(getApplicationContext()).disConnect(getApplicationContext());// 登出
					}

				} catch (Exception e) {
					// An exception is reported as -99999 with whatever response was assigned,
					// which may be null.
					message.what = -99999;
					message.obj = response;
				} finally {
					// Sending in finally means the handler runs, and the progress dialog is
					// dismissed, exactly once per logout attempt.
					logoutHandler.sendMessage(message);
				}
			}
		}).start();
	}

	// 注销handler
	@SuppressLint("HandlerLeak")
	Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before any branch, so every outcome clears it.
			appMsg.cancelProgress();
			ServiceData data = (ServiceData) msg.obj;
			switch (msg.what) {
			// Statuses 1, -5 and -8 take the same path. The login type is read before
			// clearLoginUserInfo runs, then passed to the login screen as logoutType.
			case 1:// 注销成功走这里
			case -5:
			case -8:
				int queryInt = Utils.queryInt(UserLoggedINActivity.this, "KEY_LOGINTYPE");
				Log.e(tag, "UserLoggedINActivity ---> logout() ---> logoutUser 注销接口成功 || -5 -8");
				LogInDataUtils.clearLoginUserInfo(UserLoggedINActivity.this);
				UserLoggedINActivity.this.startActivity(new Intent(UserLoggedINActivity.this, UserLogINActivity.class).putExtra("logoutType", queryInt));
				finish();

				break;
			case 0:
				// The server message is shown in a dialog only when a response object is present.
				if (null != data) {
					appMsg.createDialog(UserLoggedINActivity.this, data.getMsg()).show();
				}
				break;

			// Covers -99999 and any other status. It shows the server's message if it is
			// non-empty, otherwise the ioerror string.
			default:
				// 其他
				if (null != data && null != data.getMsg() && !data.getMsg().equals("")) {
					LogInDataUtils.showToast(UserLoggedINActivity.this, data.getMsg());
				} else {
					LogInDataUtils.showToast(UserLoggedINActivity.this, getString(R.string.ioerror));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
