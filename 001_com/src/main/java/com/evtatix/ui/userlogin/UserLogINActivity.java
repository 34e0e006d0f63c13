/*
 * Drives the login screen, for phone number and password or for QQ and Weibo authorization through
 * UMShareAPI. A button login checks the fields, stores the credentials with LogInDataUtils and
 * calls login(null). A platform login goes from getPlatformInfo to authListener, which saves the
 * login type and openid in preferences and then calls login with the nickname. login() asks the
 * server on a worker thread and posts the status code to phoneHandler, which picks the next screen
 * or error. Start-up extras can trigger an unbind or mark a traffic-recharge flow, and that flag
 * changes where a confirmed success dialog leads.
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evtatix.R;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;
import com.evtatix.view.LogInMergeDialog;
import com.evtatix.view.LoginInputLayout;

import java.util.Map;

public class UserLogINActivity extends Activity implements View.OnClickListener {

	private LoginInputLayout edt_userName; /* 提供给用户输入用户帐号 */
	private LoginInputLayout edt_userPwd; /* 提供给用户输入用户密码 */
	private Button right_btn;
	private Button button_login;
	private Button btn_qq_login;
	private Button btn_weibo_login;
	private TextView retrieve_password; /* 忘记密码TEXT */
	/**
	 * Filled only when the login button is clicked, just before validation.
	 */
	private String name, pwd;
	private String tag = "UserLogIN";
	private AppMessage appMsg = null;
	/**
	 * Set from the "traffic" extra; only the value "trafficRecharge" makes onClickListener return
	 * a result to the caller instead of opening the logged-in screen.
	 */
	private String trafficFlag = null;
	/**
	 * Set by authListener.onComplete; mOpenID is also read by phoneHandler case 110, so it holds
	 * the uid of the most recent authorization.
	 */
	private String mNickNmae; //第三方平台登录成功后获取到的用户nickName
	private String mOpenID; //第三方平台登录成功后获取到的用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_login);
		StatusBarCompat.compat(UserLogINActivity.this);
		initView();
		appMsg = new AppMessage();
		// 找回密码成功后返回页面的提示信息
		Bundle bundle = getIntent().getExtras();
		// The dialog appears only when the retrieve-password activity passed a non-empty message.
		if (bundle != null) {
			String strRetrieve = bundle.getString("RetrievePasswordSuccess");
			if (!"".equals(strRetrieve) && strRetrieve != null) {
				Dialog dlg = appMsg.createDialog(UserLogINActivity.this,
						strRetrieve);
				dlg.show();
			}

		}

		// 接收其余界面传递过来的解除绑定的参数
		Intent intent = getIntent();
		// The checks form an else-if chain, so when logoutType or unRegister is non-zero the
		// traffic extra is ignored.
		if (intent != null) {
			int logoutType = intent.getIntExtra("logoutType", 0);
			// logoutType 1 unbinds Weibo and 2 unbinds QQ; any other non-zero value does nothing.
			if (logoutType != 0) {
				int out = intent.getIntExtra("logoutType", 0);
				Log.e(tag, "返回数据是：logoutType ==" + out);
				if (out == 1) {
					unBindWeiBo();
				} else if (out == 2) {
					unBindQQ();
				}
			} else if (intent.getIntExtra("unRegister", 0) != 0) {
				unBindQQ();

			} else if (intent.getStringExtra("traffic") != null) {
				trafficFlag = intent.getStringExtra("traffic");

			}
		}

		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(getApplicationContext(), "EnterLoginPage", null);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK needs the activity result forwarded here so that the authorization started by
		// getPlatformInfo can reach authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.e(tag, "requestCode="+requestCode + " resultCode=" + resultCode);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_txt))
				.setText(R.string.str_accountName);
		// ************************获得界面相关控件*********************************
		edt_userName = (LoginInputLayout) findViewById(R.id.li_userName);
		edt_userPwd = (LoginInputLayout) findViewById(R.id.li_userPwd);
		right_btn = (Button) findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText(R.string.str_register);
		button_login = (Button) findViewById(R.id.button_login);
		btn_qq_login = (Button) findViewById(R.id.btn_qq_login);
		btn_weibo_login = (Button) findViewById(R.id.btn_weibo_login);
		retrieve_password = (TextView) findViewById(R.id.retrieve_password);
		/* 给忘记密码添加下划线 */
		retrieve_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		retrieve_password.getPaint().setAntiAlias(true);

		// ************************设置监听事件************************************
		findViewById(R.id.back_btn).setOnClickListener(this);
		right_btn.setOnClickListener(this);
		button_login.setOnClickListener(this);
		btn_qq_login.setOnClickListener(this);
		btn_weibo_login.setOnClickListener(this);
		retrieve_password.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the SDK state held for this activity; the auth listeners get nothing after this.
		UMShareAPI.get( this ).release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.right_btn:
			// 点击跳转到注册界面
			EventUtils.saveEvent(getApplicationContext(), "ClickRegisterButton", null);
			startActivity(new Intent(UserLogINActivity.this,
					UserRegisteredActivity.class));
			// Registration finishes this screen, while forgot-password below keeps it on the back
			// stack so the user comes back here.
			this.finish();
			break;
		case R.id.button_login:
			// 点击登录按钮:
			EventUtils.saveEvent(getApplicationContext(), "ClickLoginButton", null);
			// Only the first failing check is shown, in this order: empty name, length not exactly
			// 11, empty password, password under 6 characters. A 10-digit "1380013800" fails the
			// length check.
			name = edt_userName.getText().toString();
			pwd = edt_userPwd.getText().toString();
			Dialog dlg;
			if ("".equals(name)) {
				dlg = appMsg.createDialog(this,
						getString(R.string.str_phone_notnull));
				dlg.show();
			} else if (name.length() != 11) {
				dlg = appMsg.createDialog(this,
						getString(R.string.str_phone_length));
				dlg.show();
			} else if ("".equals(pwd)) {
				dlg = appMsg.createDialog(this,
						getString(R.string.str_pwd_notnull));
				dlg.show();
			} else if (pwd.length() < 6) {
				dlg = appMsg.createDialog(this,
						getString(R.string.str_pwd_length));
				dlg.show();
			} else {
				// login() takes no name or password; it builds its request from
				// LogInDataUtils.getLoginMap, so the credentials are stored first.
				LogInDataUtils.saveLoginUserInfo(UserLogINActivity.this, name, pwd);
				login(null);
			}

			break;
		// 跳转至忘记密码界面
		case R.id.retrieve_password:
			EventUtils.saveEvent(getApplicationContext(), "ClickFindPasswordPageButton", null);
			startActivity(new Intent(UserLogINActivity.this,
					UserRetrievePassWordActivity.class));
			break;
		case R.id.btn_qq_login:
			EventUtils.saveEvent(getApplicationContext(), "ClickQQLoginButton", null);
			bindQQ();//绑定QQ
			break;
		case R.id.btn_weibo_login:
			EventUtils.saveEvent(getApplicationContext(), "ClickWeiboLoginButton", null);
			bindWeiBo();//绑定微博
			break;

		}
	}

	/**
	 * nickName is non-null only for platform logins. msg.what carries the server status, or 0 with
	 * the ioerror text when the response is null or an exception is thrown.
	 */
	private void login(final String nickName) {
		appMsg.showProgress(UserLogINActivity.this,
				getString(R.string.str_login_ing));
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = phoneHandler.obtainMessage();
				try {
					Map<String, Object> map = LogInDataUtils.getLoginMap(UserLogINActivity.this);
					if (nickName != null){
						map.put("nickName", nickName);
					}
					ServerConnect server = new ServerConnect();
					ServiceData obj = server.getUserLogin(map);
					if (obj != null) {
						// Only status 1 clears convertDetail, but checkInDetail and unreadLastTime
						// are cleared for any non-null response, failures included.
						if (obj.getStatus() == 1){
							//登录成功,删除上次保存的兑换信息
							Utils.deleteString(getApplicationContext(), "convertDetail");
						}
						//每次登陆后,都删除上一次的签到信息
						Utils.deleteString(getApplicationContext(), "checkInDetail");
						//登录后重新拉取消息
						Utils.removePreference(getApplicationContext(), "unreadLastTime");
						
						
						msg.what = obj.getStatus();
					} else {
						// A null response is turned into status 0 so that phoneHandler's default
						// branch shows the ioerror text.
						obj = new ServiceData();
						obj.setMsg(getString(R.string.ioerror));
						msg.what = 0;
					}
					msg.obj = obj;
				} catch (Exception e) {
					ServiceData obj = new ServiceData();
					obj.setMsg(getString(R.string.ioerror));
					msg.what = 0;
					msg.obj = obj;
				}
				phoneHandler.sendMessage(msg);
			}
		}).start();

	}


	@SuppressLint("HandlerLeak")
	Handler phoneHandler = new Handler() {
		public void handleMessage(Message msg) {
			ServiceData data = (ServiceData) msg.obj;
			Dialog dlg;
			int loginType = Utils.queryInt(UserLogINActivity.this, "KEY_LOGINTYPE");
			switch (msg.what) {
			case 1:
				edt_userName.setText(""); // 当前登录用户名
				edt_userPwd.setText(""); // 当前登录密码
				LogInDataUtils.setLogInOutInfo(UserLogINActivity.this);
				LogInDataUtils.setInfo(UserLogINActivity.this, data, true);
				appMsg.cancelProgress();
				dlg = appMsg.createDialog(UserLogINActivity.this, data.getMsg(),
						onClickListener);
				// The activity may be finishing by the time the worker thread answers, so the
				// dialog is shown only when it is still alive.
				if (!isFinishing() && dlg != null) {
					dlg.show();
				}
				break;
			case 109:
				edt_userName.setText(""); // 当前登录用户名
				edt_userPwd.setText(""); // 当前登录密码
				LogInDataUtils.setLogInOutInfo(UserLogINActivity.this);
				LogInDataUtils.setInfo(UserLogINActivity.this, data, true);
				appMsg.cancelProgress();
				// 109 跳转到注册界面
				startActivity(new Intent(UserLogINActivity.this,
						UserRegisteredActivity.class));
				finish();
				break;
			case 110:
				// 110 保存第三方登录信息后跳转到注册界面
				Utils.saveInt(UserLogINActivity.this, "mergedLoginType", loginType);
				Utils.saveString(UserLogINActivity.this, "mergedOpenId", mOpenID);
				//清空第三方登录的相关状态与openid
				Utils.saveInt(UserLogINActivity.this, "KEY_LOGINTYPE", 0);
				Utils.saveString(UserLogINActivity.this, "KEY_OPENID", "");
				
				edt_userName.setText(""); // 当前登录用户名
				edt_userPwd.setText(""); // 当前登录密码
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("status", "110");
				bundle.putString("msg", data.getMsg());
				intent.setClass(UserLogINActivity.this,
						UserRegisteredActivity.class);
				intent.putExtras(bundle);
				appMsg.cancelProgress();
				startActivity(intent);
				finish();
				break;
			case 111:
				edt_userName.setText(""); // 当前登录用户名
				edt_userPwd.setText(""); // 当前登录密码
				LogInDataUtils.setLogInOutInfo(UserLogINActivity.this);
				LogInDataUtils.setInfo(UserLogINActivity.this, data, true);
				appMsg.cancelProgress();
				LogInMergeDialog logInMergeDialog = new LogInMergeDialog(
						UserLogINActivity.this, data.getMsg(),
						R.style.LogInMessage, dismissListener);
				// Closing this dialog in any way triggers dismissListener, which finishes the
				// activity.
				logInMergeDialog.setCanceledOnTouchOutside(false);// 点击其他区域dialog不消失
				logInMergeDialog.show();

				break;
 
			// Only these two codes also clear the saved credentials through clearLoginUserInfo.
			case -5:
			case -8:
				//登录不成功,清空第三方登录的相关状态与openid
				Utils.saveString(UserLogINActivity.this, "KEY_OPENID", "");
				Utils.saveInt(UserLogINActivity.this, "KEY_LOGINTYPE", 0);
				
				appMsg.cancelProgress();
				LogInDataUtils.showToast(UserLogINActivity.this, data.getMsg());
				Log.e(tag, "UserLogINActivity ---> login() || getQQUserInfo() ---> getUserLogin 中接口返回-5||-8");
				LogInDataUtils.clearLoginUserInfo(UserLogINActivity.this);
				break;
			case -115:
				// -115 返回界面给出错误信息提示
				//登录不成功,清空第三方登录的相关状态与openid
				Utils.saveString(UserLogINActivity.this, "KEY_OPENID", "");
				Utils.saveInt(UserLogINActivity.this, "KEY_LOGINTYPE", 0);
				
				appMsg.cancelProgress();
				LogInDataUtils.showToast(UserLogINActivity.this, data.getMsg());
				break;

			default:
				//登录不成功,解绑第三方登录的相关状态
				if (loginType == 2){
					unBindQQ();
				} 
				
				//登录不成功,清空第三方登录的相关状态与openid
				Utils.saveString(UserLogINActivity.this, "KEY_OPENID", "");
				Utils.saveInt(UserLogINActivity.this, "KEY_LOGINTYPE", 0);
				
				appMsg.cancelProgress();
				LogInDataUtils.showToast(UserLogINActivity.this, data.getMsg());
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Confirm handler of the success dialog from case 1. In the traffic-recharge flow it returns
	 * RESULT_OK with loginResult "success"; otherwise it opens UserLoggedINActivity. Both paths
	 * finish this screen.
	 */
	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (trafficFlag != null
					&& "trafficRecharge".equals(trafficFlag)) {
				Intent mIntent = new Intent();
				mIntent.putExtra("loginResult", "success");
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			} else {
				startActivity(new Intent(UserLogINActivity.this,
						UserLoggedINActivity.class));
				finish();
			}
		}
	};
	
	/**
	 * 解绑QQ
	 */
	private void unBindQQ() {
		Log.e(tag, "解绑QQ");
		// unBindListener only logs, so the user sees no result of the unbind.
		UMShareAPI.get( this ).deleteOauth(UserLogINActivity.this, SHARE_MEDIA.QQ, unBindListener);
	}
	/**
	 * 绑定QQ
	 */
	private void bindQQ() {
		// The outcome arrives in authListener, which then starts the server login.
		UMShareAPI.get(this).getPlatformInfo(UserLogINActivity.this, SHARE_MEDIA.QQ, authListener);
	}
	
	/**
	 * 解绑微博平台
	 */
	private void unBindWeiBo() {
		Log.e(tag, "解除微博绑定");
		UMShareAPI.get( this ).deleteOauth(UserLogINActivity.this, SHARE_MEDIA.SINA, unBindListener);
	}
	
	/**
	 * 授权微博
	 */
	private void bindWeiBo() {
		UMShareAPI.get(this).getPlatformInfo(UserLogINActivity.this, SHARE_MEDIA.SINA, authListener);
	}

	/**
	 * Used by the case 111 merge dialog, so dismissing it always leaves the login screen.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			UserLogINActivity.this.finish();

		}
	};

	
	//授权回调接口
	private UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.d(tag, "----------三方平台 " + platform + "开始授权----------");
			if (!isFinishing()) {
				appMsg.showProgress(UserLogINActivity.this, getString(R.string.info_loading)); //正在授权中
			} 
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> res) {
			Log.d( tag, "----------三方平台 " + platform + "授权成功----------" );
			// The "authorizing" progress is swapped for the "logging in" one, which phoneHandler
			// cancels later.
			appMsg.cancelProgress();
			appMsg.showProgress(UserLogINActivity.this,
					getString(R.string.str_login_ing));
			// The SDK result map gives the id under "uid" and the nickname under "name". An empty
			// uid stops here with a toast and makes no server call.
			mOpenID = res.get("uid");
			mNickNmae = res.get("name");

			if (!TextUtils.isEmpty(mOpenID)){
				//保存获取到的nickName
				Utils.saveString(UserLogINActivity.this, "mNickNmae", mNickNmae);
				
				// SINA maps to 1 and QQ to 2, the same numbers used by the logoutType extra and by
				// phoneHandler's loginType check; any other platform stores -1.
				int kThirdPlatformType = -1;
				if (platform == SHARE_MEDIA.SINA) {
					kThirdPlatformType = 1;
				} else if (platform == SHARE_MEDIA.QQ) {
					kThirdPlatformType = 2;
				}
				
				Utils.saveInt(UserLogINActivity.this, "KEY_LOGINTYPE", kThirdPlatformType);
				//保存第三方平台的授权id
				Utils.saveString(UserLogINActivity.this, "KEY_OPENID", mOpenID);

				Log.d(tag, "三方平台" + platform + "获取到的 uid === " + mOpenID + " nickName === " + mNickNmae);
				
				// The KEY_LOGINTYPE and KEY_OPENID values saved above must be in place before this
				// call, since phoneHandler reads KEY_LOGINTYPE when the reply arrives.
				login(mNickNmae);
			} else{
				Log.e(tag, "============= 出错了！渠道" + platform+ " 获取到的用户id 为空了！=============");
				Log.e(tag, "openID = " + mOpenID + " nickName = " + mNickNmae);
				
				appMsg.cancelProgress();
				// Every platform other than SINA is labelled QQ in this message.
				String strMedia = (platform == SHARE_MEDIA.SINA) ? "微博" : "QQ";
				Toast.makeText(UserLogINActivity.this, strMedia + "登陆出错 请重试", 
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			appMsg.cancelProgress();

			Log.e(tag, "----------三方平台 " + platform + " 授权错误" + " code = " + action + " 错误 = " + t + 
					"----------");
			
			// As in onComplete, any platform other than SINA gets the QQ error text.
			String strMsg = (platform == SHARE_MEDIA.SINA) ? getString(R.string.str_bind_weibo_error) : getString(R.string.str_bind_qq_error);
			Toast.makeText(UserLogINActivity.this, strMsg, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			appMsg.cancelProgress();
			Log.d(tag, "----------三方平台 " + platform + " code = " + action + " 用户授权取消----------");
			Toast.makeText(UserLogINActivity.this, getString(R.string.str_accredit_cancel),
					Toast.LENGTH_SHORT).show();
		}
	};

	// 解除授权监听
	private UMAuthListener unBindListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.d(tag, "+++++++++++三方平台 " + platform + "开始解除授权+++++++++++");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.d(tag, "+++++++++++三方平台 " + platform + " code = " + action + " 解除授权成功+++++++++++");
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(tag, "----------三方平台 " + platform + " 解除授权错误" + " code = " + action + " 错误 = " + t + 
					"----------");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.d(tag, "+++++++++++三方平台 " + platform + "取消解除授权+++++++++++");
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Only the first press of Back finishes the screen and consumes the event; repeats from a
		// held key and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			UserLogINActivity.this.finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

}
