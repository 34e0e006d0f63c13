/*
 * Runs phone-number registration: checks the number, asks the server whether it already has an
 * account, sends an SMS code, then on submit registers, logs in and, when the activity was opened
 * with a pending merge status, merges accounts and logs in again. Each network call runs on a
 * fresh thread and posts its result to its own Handler, whose handleMessage runs on the main
 * thread and starts the next step. The field count_type records how far the chain got, so a later
 * tap on the submit button resumes at the step that failed instead of starting over. sta, bind and
 * flag come from the launch intent and the shared StatusData and decide which screen the back
 * actions open and whether a merge follows login.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.net.ServerConnect;
import com.evtatix.timer.WiFiinCountDownTimer;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.UserProtol;
import com.evtatix.view.AppMessage;
import com.evtatix.view.LogInDialog;
import com.evtatix.view.LogInMergeDialog;
import com.evtatix.view.LoginInputLayout;

import java.util.HashMap;
import java.util.Map;

public class UserRegisteredActivity extends Activity implements View.OnClickListener {
	String tag = "UserRegistered";
	Context mContext;
	String phone_number;
	String smsCode;// 短信验证码
	String setPsw;// 密码
	String setPsw_again;// 重复密码
	/** 获取验证码 */
	Button get_verification_code_number;
	/** 注册并登陆 */
	Button button_login;

	CheckBox regist_checkbox;
	TextView regist_protoldetail;
	LoginInputLayout edt_user_phone;// 手机号码
	LoginInputLayout edt_user_phone_smsCode;// 短信验证码
	LoginInputLayout edt_userPwd1;// 密码
	LoginInputLayout edt_userPwd2;// 重复密码
	AppMessage appMsg = null;
	LogInDialog logInDialog;

	RelativeLayout relativeLayout1;
	TextView msg_textview;
	/**
	 * Status from the launch extras (110) or from StatusData (109); chooses between merging,
	 * showing the merge dialog or a plain success dialog after login.
	 */
	int sta = 0;
	/**
	 * Nonzero only when the intent carries a "bind" extra; value 1 routes the back button to
	 * UserBindActivity and triggers the merge dialog after login.
	 */
	int bind = 0;
	StatusData data;
	/**
	 * Last of sta 110, bind or sta 109 to be set in initView; zero means a plain registration,
	 * which decides the back-key target and which LogInDialog constructor is used.
	 */
	int flag = 0;
	/**
	 * Step reached in the submit chain: 0 register, 1 login, 2 merge, 3 login after merge; raised
	 * only by the success branches of the handlers.
	 */
	int count_type = 0;// 判断 合并询问 成功 登入类型
	/**
	 * Account data held in StatusData at the moment registration succeeded, kept so the post-login
	 * merge can read the old user's id, experience and points.
	 */
	ServiceData beforeMap;

	RelativeLayout register_relative2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_registered);
		StatusBarCompat.compat(this);
		mContext = this;
		data = StatusData.getInstance(this);
		appMsg = new AppMessage();
		initView();
		// 友盟统计
		PushAgent.getInstance(getApplicationContext()).onAppStart();

		EventUtils.saveEvent(getApplicationContext(), "EnterRegisterPage", null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_txt)).setText(R.string.str_login_phone_register);

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		register_relative2 = (RelativeLayout) findViewById(R.id.register_relative2);
		msg_textview = (TextView) findViewById(R.id.msg_textview);

		regist_checkbox = (CheckBox) findViewById(R.id.regist_checkbox);
		regist_protoldetail = (TextView) findViewById(R.id.regist_protoldetail);
		regist_protoldetail.setOnClickListener(this);
		edt_user_phone = (LoginInputLayout) findViewById(R.id.edt_user_phone);
		edt_user_phone_smsCode = (LoginInputLayout) findViewById(R.id.edt_user_phone_smsCode);
		edt_userPwd1 = (LoginInputLayout) findViewById(R.id.edt_userPwd1);
		edt_userPwd2 = (LoginInputLayout) findViewById(R.id.edt_userPwd2);

		get_verification_code_number = (Button) findViewById(R.id.get_verification_code_number);
		button_login = (Button) findViewById(R.id.button_login);
		get_verification_code_number.setOnClickListener(this);
		button_login.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(this);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// The "status" extra arrives as a string and is parsed as an integer; only 110 shows
			// the message bar, though sta keeps any parsed value.
			if ((!"".equals(mBundle.getString("status"))) && (null != mBundle.getString("status"))) {
				sta = Integer.valueOf(mBundle.getString("status"));
				String msg = mBundle.getString("msg");
				if (sta == 110) {
					flag = sta;
					relativeLayout1.setVisibility(View.VISIBLE);
					msg_textview.setText(msg);
				}
			}
		}
		Intent intentFromLaunch = getIntent();
		if (intentFromLaunch.getIntExtra("bind", 0) != 0) {
			bind = intentFromLaunch.getIntExtra("bind", 0);
			flag = bind;
		}
		// Checked after the bind extra, so a stored status of 109 overrides flag even when bind
		// was given.
		if (data.getStatus() == 109) {
			sta = 109;
			flag = sta;
			relativeLayout1.setVisibility(View.VISIBLE);
			msg_textview.setText(data.getMsg());
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown runnable and any pending tick message so the timer no longer touches
		// views after the activity is gone.
		timerHandler.removeCallbacks(runnable);
		timerHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Log.e(tag, "----bind" + bind);
			// bind takes priority; if bind is not 1 and sta is neither 110 nor 109, the activity
			// just finishes without opening another screen.
			if (bind == 1) {
				startActivity(new Intent(mContext, UserBindActivity.class));
			} else {
				if (sta == 110) {
					startActivity(new Intent(mContext, UserLogINActivity.class).putExtra("unRegister", 1));
				}
				if (sta == 109) {
					startActivity(new Intent(mContext, UserLoggedINActivity.class));
				}
			}
			finish();
			break;
		case R.id.button_login:
			// 注册并登陆
			smsCode = edt_user_phone_smsCode.getText().toString();
			setPsw = edt_userPwd1.getText().toString();
			setPsw_again = edt_userPwd2.getText().toString();
			// Checks run in order and stop at the first failure: empty code, code not exactly 6
			// characters, password under 6 characters, then mismatched repeat password.
			if ("".equals(smsCode)) {
				appMsg.createDialog(this, getString(R.string.str_smsCode_null)).show();
				break;
			} else if (smsCode.length() != 6) {
				appMsg.createDialog(this, getString(R.string.str_smsCode_error)).show();
				break;
			} else if (setPsw.length() < 6) {
				appMsg.createDialog(this, getString(R.string.str_pwd_error)).show();
				break;
			} else if (!setPsw.equals(setPsw_again)) {
				appMsg.createDialog(this, getString(R.string.str_pwd_again_error)).show();
				break;
			}
			Log.w(tag, "count_type === " + count_type);
			// Resumes the chain where it stopped; for example, if registration succeeded but login
			// failed, count_type is 1 and this tap retries login without registering again.
			switch (count_type) {
			case 0:
				registPhone();
				break;
			case 1:
				userlogin();
				break;
			case 2:
				usermerge();
				break;
			case 3:
				userlogin2();
				break;
			default:
				break;
			}

			break;
		case R.id.regist_protoldetail:
			// 用户协议
			startActivity(new Intent(mContext, UserProtol.class));
			break;
		case R.id.get_verification_code_number:
			// 获取手机验证码
			EventUtils.saveEvent(getApplicationContext(), "ClickGetVerificationCodeButton", null);
			// The button is disabled at once so repeated taps cannot start several requests; every
			// validation failure below re-enables it, and the handler decides later for the
			// network path.
			get_verification_code_number.setClickable(false);
			if (!regist_checkbox.isChecked()) {
				appMsg.createDialog(this, getString(R.string.user_protol_notread_alert)).show();
				get_verification_code_number.setClickable(true);
				break;
			}
			phone_number = edt_user_phone.getText().toString();// 获取到号码

			// 判断
			if ("".equals(phone_number)) {
				appMsg.createDialog(this, getString(R.string.str_phone_notnull)).show();
				get_verification_code_number.setClickable(true);
				break;
			} else if (phone_number.length() != 11) {
				appMsg.createDialog(this, getString(R.string.str_phone_length)).show();
				get_verification_code_number.setClickable(true);
				break;
			} else if (!DeviceInfoUtils.isMobileNum(phone_number)) {
				appMsg.createDialog(this, getString(R.string.str_phone_fase)).show();
				get_verification_code_number.setClickable(true);
				break;
			}
			appMsg.showProgress(this, getString(R.string.str_getSmsCode_ing));

			// 号码 保存 下次 自动 输入
			Utils.saveString(mContext, "phonenumber", phone_number);

			// Only checks for an existing account here; the SMS request is sent from the handler
			// when this check reports a status other than "1".
			checkPhoneexist(phone_number);
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the server with loginType 3 and the phone as openId, then maps the reply: status "1"
	 * becomes 1000, any other status 1001, and a null or status-less reply becomes -99999 with a
	 * generic I/O error message.
	 */
	private void checkPhoneexist(final String phone) {
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("openId", phone);
				maps.put("loginType", 3);
				maps.put("time", DeviceInfoUtils.getSystemTime());
				Map<String, String> map = new ServerConnect().getDoesExistUserAccountURL(maps);

				Message msg = handler.obtainMessage();
				if ((map != null) && (map.containsKey("status"))) {
					if ("1".equals(map.get("status"))) {
						msg.what = 1000;
					} else {
						msg.what = 1001;
					}
				} else {
					map = new HashMap<String, String>();
					map.put("msg", getString(R.string.ioerror));
					msg.what = -99999;
				}
				msg.obj = map;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Used by the login and merge dialogs so closing them also closes this activity.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface arg0) {// 消失
			finish();
		}
	};

	/**
	 * Reads setPsw and smsCode already filled in by onClick, so it must only run after the submit
	 * validation.
	 */
	private void registPhone() {
		appMsg.showProgress(this, getString(R.string.str_register_ing));
		// 注册手机号码
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", LogInDataUtils.getPhoneNumber(mContext));
		params.put("password", setPsw);
		params.put("smsCode", smsCode);
		params.put("loginType", 3);
		params.put("time", DeviceInfoUtils.getSystemTime());

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = registeredHandler.obtainMessage();
				ServiceData map = null;
				try {
					map = new ServerConnect().getRegister(params);
					if (map != null) {
						msg.what = map.getStatus();
						// On success the current StatusData map is captured in beforeMap and the
						// password, login type 3 and phone are stored for the login request that
						// follows.
						if (msg.what == 1) {
							beforeMap = data.getMap();
							Utils.saveString(mContext, "password", setPsw);
							Utils.saveInt(mContext, "KEY_LOGINTYPE", 3);
							Utils.saveString(mContext, "KEY_OPENID", phone_number);
						}
					} else {
						map = new ServiceData();
						map.setMsg(getString(R.string.info_serverbusy_after));
						msg.what = -9999;
					}
				} catch (Exception e) {
					map = new ServiceData();
					map.setMsg(getString(R.string.info_serverbusy_after));
					msg.what = -9999;
				} finally {
					msg.obj = map;
					registeredHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler registeredHandler = new Handler() {
		// Status 1 advances to login; 0 shows the server message in a dialog; every other status,
		// including -9999, cancels the progress spinner and shows a toast.
		public void handleMessage(Message msg) {
			ServiceData map = (ServiceData) msg.obj;
			Log.e(tag, "registeredHandler:" + map.toString());
			switch (msg.what) {
			case 1:
				// Set before calling userlogin so a failed login is retried from the login step on
				// the next submit.
				count_type = 1;
				userlogin();
				break;
			case 0:
				appMsg.cancelProgress();
				appMsg.createDialog(mContext, map.getMsg()).show();
				break;

			default:
				appMsg.cancelProgress();
				LogInDataUtils.showToast(mContext, map.getMsg());
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The login parameters come from LogInDataUtils on the worker thread; a null reply or
	 * exception is reported as -99999 with an I/O error text.
	 */
	private void userlogin() {
		// 登陆
		appMsg.showProgress(mContext, getString(R.string.str_register_ing_login));

		new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceData map = null;
				Message msg = loginHandler.obtainMessage();
				try {
					Map<String, Object> loginMap = LogInDataUtils.getLoginMap(UserRegisteredActivity.this);
					map = new ServerConnect().getUserLogin(loginMap);
					if (map != null) {
						msg.what = map.getStatus();
					} else {
						map = new ServiceData();
						map.setMsg(getString(R.string.ioerror));
						msg.what = -99999;
					}
				} catch (Exception e) {
					map = new ServiceData();
					map.setMsg(getString(R.string.ioerror));
					msg.what = -99999;
				} finally {
					msg.obj = map;
					loginHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler loginHandler = new Handler() {
		// Statuses 1 and 111 both store the user info and set count_type to 2; they differ in how
		// they choose between merging, the merge dialog and the plain success dialog.
		public void handleMessage(Message msg) {
			ServiceData map = (ServiceData) msg.obj;
			switch (msg.what) {
			case 1:
				count_type = 2;
				LogInDataUtils.setInfo(UserRegisteredActivity.this, map, true);
				LogInDataUtils.setLogInOutInfo(UserRegisteredActivity.this);
				// For 110 the merge request is sent immediately; for 109 or bind 1 the user is
				// shown a dialog describing both accounts instead.
				if (sta == 110) {
					data.setStatus(110);
					usermerge();
				} else if (sta == 109 || bind == 1) {
					data.setStatus(109);
					StringBuffer msgText = new StringBuffer();
					data.setDesertedUserId(Integer.valueOf(beforeMap.getFields().getUserId()));
					data.setTargetUserId(Integer.valueOf(map.getFields().getUserId()));
					// Level and points are the sums of the new and old accounts; with 100 and 50
					// experience the level comes from calculateLevel(150), and 20 plus 30 points
					// gives 50.
					int level = LogInDataUtils.calculateLevel(
							Integer.valueOf(map.getFields().getCurrentExp()) + Integer.valueOf(beforeMap.getFields().getCurrentExp()));
					int points = Integer.valueOf(map.getFields().getPoints()) + Integer.valueOf(beforeMap.getFields().getPoints());
					// Builds the dialog text by joining new user id, level, points, old user id,
					// level, points, target id, combined level and combined points with fixed
					// literal separators, in that order.
					msgText.append(map.getFields().getUserId() + "哈哈").append(map.getFields().getLevel() + "haha")
							.append(map.getFields().getPoints() + "哈哈").append(beforeMap.getFields().getUserId() + "haha")
							.append(beforeMap.getFields().getLevel() + "哈哈").append(beforeMap.getFields().getPoints() + "hah")
							.append(map.getFields().getUserId() + "哈哈").append(level + "haha").append(points + "");

					LogInMergeDialog logInDialog = new LogInMergeDialog(UserRegisteredActivity.this, msgText.toString(),
							R.style.LogInMessage, dismissListener, flag, beforeMap);
					logInDialog.setCanceledOnTouchOutside(false);
					logInDialog.show();
				} else {
					// Plain registration with no pending merge: tapping the dialog button opens
					// the logged-in screen through registeredListener.
					appMsg.createDialog(UserRegisteredActivity.this, map.getMsg(), registeredListener).show();
				}
				break;
			case 111:
				LogInDataUtils.setInfo(UserRegisteredActivity.this, map, true);
				LogInDataUtils.setLogInOutInfo(UserRegisteredActivity.this);
				count_type = 2;
				// With flag 0 the server message is shown directly in the merge dialog; otherwise
				// 110 merges and 109 builds the same combined-account text as status 1.
				if (flag == 0) {
					LogInMergeDialog logInDialog = new LogInMergeDialog(UserRegisteredActivity.this, map.getMsg(), R.style.LogInMessage,
							dismissListener, flag, beforeMap);
					logInDialog.setCanceledOnTouchOutside(false);
					logInDialog.show();
				} else {
					if (sta == 110) {
						data.setStatus(110);
						usermerge();
					} else if (sta == 109) {
						data.setStatus(109);
						StringBuffer msgText = new StringBuffer();
						data.setDesertedUserId(Integer.valueOf(beforeMap.getFields().getUserId()));
						data.setTargetUserId(Integer.valueOf(map.getFields().getUserId()));
						int level = LogInDataUtils.calculateLevel(Integer.valueOf(map.getFields().getCurrentExp())
								+ Integer.valueOf(beforeMap.getFields().getCurrentExp()));
						int points = Integer.valueOf(map.getFields().getPoints()) + Integer.valueOf(beforeMap.getFields().getPoints());
						msgText.append(map.getFields().getUserId() + "哈哈").append(map.getFields().getLevel() + "haha")
								.append(map.getFields().getPoints() + "哈哈").append(beforeMap.getFields().getUserId() + "haha")
								.append(beforeMap.getFields().getLevel() + "哈哈").append(beforeMap.getFields().getPoints() + "hah")
								.append(map.getFields().getUserId() + "哈哈").append(level + "haha").append(points + "");

						LogInMergeDialog logInDialog = new LogInMergeDialog(UserRegisteredActivity.this, msgText.toString(),
								R.style.LogInMessage, dismissListener, flag, beforeMap);
						logInDialog.setCanceledOnTouchOutside(false);
						logInDialog.show();
					}
				}
				break;
			case 112:
				appMsg.cancelProgress();
				LogInDataUtils.showToast(UserRegisteredActivity.this, map.getMsg());
				break;
			case -115:// 绑定
				appMsg.cancelProgress();
				LogInDataUtils.showToast(UserRegisteredActivity.this, map.getMsg());
				break;
			case -5:
			// Both statuses clear the stored login data and only cancel the spinner, with no
			// message shown.
			case -8:
				appMsg.cancelProgress();
				Log.e(tag, "UserRegisteredActivity ---> userlogin() ---> getUserLogin 中接口返回-5||-8");
				LogInDataUtils.clearLoginUserInfo(UserRegisteredActivity.this);
				break;
			case 0:
				Log.e(tag, ("map.getMsg()" + map.getMsg()));
				LogInDataUtils.showToast(UserRegisteredActivity.this, map.getMsg());
				appMsg.cancelProgress();
				break;
			default:
				appMsg.cancelProgress();
				LogInDataUtils.showToast(UserRegisteredActivity.this, getString(R.string.info_serverbusy_after));
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 注册成功后直接进入已登录页面 */
	android.content.DialogInterface.OnClickListener registeredListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(new Intent(UserRegisteredActivity.this, UserLoggedINActivity.class));
			finish();
		}
	};

	/** 获取验证码 */
	private void getVerificationCode(final String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("purpose", 1);
		params.put("openId", phone);
		params.put("time", DeviceInfoUtils.getSystemTime());
		Utils.saveString(mContext, "phonenumber", phone);
		final Map<String, Object> params2 = params;
		new Thread() {
			@Override
			public void run() {
				Map<String, String> map = null;
				Message msg = handler.obtainMessage();
				try {
					map = new ServerConnect().getSmsCode(params2);
					if (map != null && (map.get("status") != null)) {
						Log.e(tag, "get_verification_code_number" + map.toString());
						msg.what = Integer.parseInt(map.get("status"));
					} else {
						map = new HashMap<String, String>();
						msg.what = -99999;
						map.put("msg", getString(R.string.str_getSmsCode_error));
					}
				} catch (Exception e) {
					Log.e(tag, e.toString());
					map = new HashMap<String, String>();
					msg.what = -99999;
					map.put("msg", getString(R.string.ioerror));
				} finally {
					msg.obj = map;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Map<String, String> map = (Map<String, String>) msg.obj;
			Log.e(tag, "handlersms === " + map.toString() + " msgWhat === " + msg.what);
			switch (msg.what) {
			case 1:
				appMsg.cancelProgress();
				// Starts the shared countdown and restarts the tick loop; removing callbacks first
				// keeps only one runnable chain posting ticks.
				WiFiinCountDownTimer.getInatnce().startCountDown();
				timerHandler.removeCallbacks(runnable);
				timerHandler.post(runnable);
				break;
			case 0:
				appMsg.cancelProgress();
				appMsg.createDialog(mContext, map.get("msg")).show();
				get_verification_code_number.setClickable(true);
				break;
			// Status "1" from the existence check: a login dialog is shown instead of sending a
			// code, using the flag-aware constructor when flag is set.
			case 1000:
				appMsg.cancelProgress();
				get_verification_code_number.setClickable(true);
				if (flag != 0) {
					logInDialog = new LogInDialog(mContext, R.style.LogInMessage, dismissListener, flag);
				} else {
					logInDialog = new LogInDialog(mContext, R.style.LogInMessage, dismissListener);
				}
				logInDialog.setCanceledOnTouchOutside(false);
				// Skipped when the activity is already finishing, since the result may arrive
				// after the user has left.
				if (!isFinishing()) {
					logInDialog.show();
				}
				break;
			case 1001:
				// Any other existence-check status leads here, so the SMS request is only sent
				// after that check completes.
				getVerificationCode(phone_number);
				break;
			case -99999:
				appMsg.cancelProgress();
				if (map.get("msg") == null || map.get("msg").equals("")) {
					appMsg.createDialog(mContext, getString(R.string.ioerror)).show();
				} else {
					appMsg.createDialog(mContext, map.get("msg")).show();
				}
				get_verification_code_number.setClickable(true);
				break;
			// Only hides the spinner; the button stays unclickable, as it was set in onClick.
			case -131:
				appMsg.cancelProgress();
				break;
			default:
				appMsg.cancelProgress();
				get_verification_code_number.setClickable(true);
				LogInDataUtils.showToast(mContext, map.get("msg"));
				break;
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
		// Draws one tick: while time is left it shows the seconds remaining and keeps the button
		// disabled, otherwise it restores the normal label and enables the button.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int left = WiFiinCountDownTimer.getInatnce().getLeft();
			if (left > 0) {
				register_relative2.setVisibility(View.VISIBLE);
				get_verification_code_number.setClickable(false);
				get_verification_code_number.setText("(" + left + ")秒后可以重新获取");
			} else {
				get_verification_code_number.setText(R.string.str_getSmsCode);
				get_verification_code_number.setClickable(true);
			}
		}
	};

	/**
	 * Reposts itself every 1000 ms while the countdown has time left and sends a tick message on
	 * each run; when left reaches 0 it stops reposting, and the message it sends on that last run
	 * restores the button.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (WiFiinCountDownTimer.getInatnce().getLeft() > 0) {
				timerHandler.postDelayed(runnable, 1000);
			}
			timerHandler.sendEmptyMessage(0);
		}
	};

	/** 注册并登陆时 所要走的 合并 */
	private void usermerge() {
		// 合并
		if (sta == 110) {
			// For 110 only the target is set and the deserted id is 0; otherwise beforeMap
			// supplies the deserted account, so beforeMap must have been filled by a successful
			// registration.
			data.setTargetUserId(Cache.getInstance().getUserId(this));
			data.setDesertedUserId(0);
		} else {
			data.setTargetUserId(Cache.getInstance().getUserId(this));
			data.setDesertedUserId(beforeMap.getFields().getUserId());
		}
		new Thread(new Runnable() {
			public void run() {
				Message msg = mergeHandler.obtainMessage();
				// Starts as an empty map so msg.obj has a map when the server gives no status; a
				// missing or empty status becomes -99999.
				Map<String, String> map = new HashMap<String, String>();
				try {
					Map<String, Object> mergeParams = LogInDataUtils.mergeAccount(mContext);
					map = new ServerConnect().getMerge(mergeParams);
					if ((map.get("status") != null) && (!"".equals(map.get("status")))) {
						msg.what = Integer.valueOf(map.get("status"));
					} else {
						msg.what = -99999;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -99999;
				} finally {
					msg.obj = map;
					mergeHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/** 合并登陆 */
	private void userlogin2() {
		// Copies the stored merged openId and login type into the login keys before the login
		// request is built on the worker thread.
		Utils.saveString(mContext, "KEY_OPENID", Utils.queryString(mContext, "mergedOpenId"));
		Utils.saveInt(mContext, "KEY_LOGINTYPE", Utils.queryInt(mContext, "mergedLoginType"));
		appMsg.showProgress(mContext, getString(R.string.str_register_ing_login));
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceData map = new ServiceData();
				Message msg = loginHandler2.obtainMessage();
				try {
					Map<String, Object> loginMap = LogInDataUtils.getLoginMap(UserRegisteredActivity.this);
					map = new ServerConnect().getUserLogin(loginMap);
					if (map != null) {
						msg.what = map.getStatus();
					} else {
						map = new ServiceData();
						map.setMsg(getString(R.string.ioerror));
						msg.what = -99999;
					}
				} catch (Exception e) {
					map = new ServiceData();
					map.setMsg(getString(R.string.ioerror));
					msg.what = -99999;
				} finally {
					msg.obj = map;
					loginHandler2.sendMessage(msg);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler loginHandler2 = new Handler() {
		// Statuses 1, 109, 110 and 111 all count as success and show the registered dialog; -5 and
		// -8 clear login data; anything else shows the server message or a generic I/O error.
		public void handleMessage(Message msg) {
			ServiceData map = (ServiceData) msg.obj;
			appMsg.cancelProgress();
			switch (msg.what) {
			case 1:
			case 109:
			case 110:
			case 111:
				LogInDataUtils.setLogInOutInfo(mContext);
				LogInDataUtils.setInfo(mContext, map, true);
				appMsg.createDialog(mContext, getString(R.string.str_registered), registeredListener).show();
				break;
			case -5:
			case -8:
				LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
				Log.e(tag, "UserRegisteredActivity ---> userlogin2() ---> getUserLogin 中接口返回 -5||-8");
				LogInDataUtils.clearLoginUserInfo(mContext);
				break;
			default:
				if ((map.getMsg() != null) && (!map.getMsg().equals(""))) {
					LogInDataUtils.showToast(mContext, map.getMsg());
				} else {
					LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
				}
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mergeHandler = new Handler() {
		// The spinner is hidden first for every status; only status 1 continues the chain.
		public void handleMessage(Message msg) {
			Map<String, String> map = (Map<String, String>) msg.obj;
			Log.e(tag, "mergeHandler" + map.toString());
			appMsg.cancelProgress();
			switch (msg.what) {
			case 1:
				// Resets the temporary user id, then sets count_type to 3 so a failed final login
				// is retried without merging again.
				Cache.getInstance().setTemporaryUserId(mContext, 0);
				count_type = 3;
				userlogin2();
				break;
			case -8:
				Log.e(tag, "UserRegisteredActivity ---> usermerge() ---> getMerge 中接口返回-8");
				LogInDataUtils.clearLoginUserInfo(mContext);
				break;
			case -5:
				LogInDataUtils.setFailureMergeInfo(mContext);
				String msg_info = map.get("msg");
				if (msg_info == null || "".equals(msg_info)) {
					msg_info = getString(R.string.ioerror);
				}
				appMsg.createDialog(mContext, msg_info).show();
				break;
			case 115: // 注册并登入时
				// A failed merge while the activity was opened with status 110 resets the shared
				// status to 0, and the failure is recorded before the message is shown.
				if (sta == 110) {
					data.setStatus(0);
				}
				LogInDataUtils.setFailureMergeInfo(mContext);
				appMsg.createDialog(mContext, map.get("msg")).show();
				break;
			case -99999:
				LogInDataUtils.showToast(mContext, mContext.getString(R.string.ioerror));
				break;
			default:
				if (sta == 110) {
					data.setStatus(0);
				}
				LogInDataUtils.setFailureMergeInfo(mContext);
				appMsg.createDialog(mContext, map.get("msg")).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 按下返回键处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled; with flag 0 the plain login screen is opened
		// with "unRegister" set to 1 before this activity finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (flag == 0) {
				startActivity(new Intent(this, UserLogINActivity.class).putExtra("unRegister", 1));
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
