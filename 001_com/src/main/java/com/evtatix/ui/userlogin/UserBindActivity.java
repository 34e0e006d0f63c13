/*
 * Lets a signed-in user see which of phone, QQ and Weibo are linked to the account, and link QQ or
 * Weibo through the UMeng social SDK. onResume redraws the three rows from StatusData and restores
 * the saved open id and login type from their KEY_OPENID2 and KEY_LOGINTYPE2 copies. A QQ or Weibo
 * click goes ahead only once a phone is bound and asks the SDK for platform info. authListener
 * passes the returned uid to retrive, which queries the server on a worker thread and reports the
 * status to retriveHandler on the UI thread. Status 109 or 111 opens a merge dialog, while 110
 * chains usermerge (result to handler) and then userlogin (result to loginHandler2).
 */
package com.evtatix.ui.userlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.evtatix.view.LogInMergeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户绑定
 */
public class UserBindActivity extends Activity implements View.OnClickListener {

	/**
	 * Action buttons for the three account kinds; getView greys out and disables each one whose
	 * account is already bound.
	 */
	private Button btn_phone, btn_qq, btn_weibo;

	/**
	 * Show the bound phone number or account name, or a prompt text when that kind is unbound.
	 */
	private TextView text_phone, text_qq, text_weibo;

	private Context mContext;// 上下文

	private String tag = "UserBindActivity";
	private AppMessage appMsg = null;// Message弹出框

	/**
	 * Set to 1 by getView when StatusData holds a phone number; onClick lets QQ and Weibo binding
	 * start only while it is 1.
	 */
	private int bindPhoneNumber = 0;
	/**
	 * Shared StatusData singleton; getView reads the bound accounts from it, and the merge paths
	 * write the status and the target and deserted user ids into it.
	 */
	private StatusData data;

	private boolean flag = false;// 账号合并弹框出现后为true，弹框消失时据此解除第三方授权

	/**
	 * Created in retriveHandler for status 109 or 111; closing it runs dismissListener, and
	 * setMergeFalseInfo and the back key dismiss it when it is not null.
	 */
	private LogInMergeDialog logInMergeDialog = null;// 用户合并

	/**
	 * Chooses the step after status 110: 0 runs usermerge, 1 runs userlogin; handler sets it to 1
	 * once the merge returns status 1, so a later 110 goes straight to relogin.
	 */
	private int count_type = 0;
	/**
	 * Platform code of the current bind, 1 for Weibo and 2 for QQ, set by retrive; retriveHandler
	 * and dismissListener use it to pick which authorization to revoke.
	 */
	private int loginType = 0;
	/**
	 * Current login data taken from StatusData by retriveHandler; it supplies the existing
	 * account's values for the merge dialog and is written back through LogInDataUtils.setInfo
	 * when the merge fails.
	 */
	ServiceData loginMap;
	// 第三方平台 回调
	private String mOpenID;
	/**
	 * Open id (the platform uid) and nickname from the last successful authorization; status 110
	 * stores the open id under several preference keys.
	 */
	private String mNickNmae;

	/**
	 * Sets up the shared StatusData and AppMessage before initView; the button states are filled
	 * in onResume, so they refresh each time the page returns to the foreground.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_bind);
		StatusBarCompat.compat(this);
		mContext = this;
		appMsg = new AppMessage();
		data = StatusData.getInstance(mContext);
		initView();
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();// 统计启动
		// 统计进入“添加绑定”页面
		EventUtils.saveEvent(getApplicationContext(), "EnterAddBindingPage", null);
	}

	/**
	 * Only looks up the views and wires the back button; listeners for the three bind buttons are
	 * attached in getView.
	 */
	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		((TextView) findViewById(R.id.title_txt)).setText(R.string.str_bind_account);

		// 按钮
		btn_phone = (Button) findViewById(R.id.btn_phone);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_weibo = (Button) findViewById(R.id.btn_weibo);

		// 文字显示
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_qq = (TextView) findViewById(R.id.text_qq);
		text_weibo = (TextView) findViewById(R.id.text_weibo);

	}

	/**
	 * Runs on every onResume and shows each account kind either as its bound value beside a
	 * disabled button or as a prompt beside an enabled one. An account counts as bound when its
	 * StatusData value is neither null nor empty.
	 */
	private void getView() {

		// Listeners are set before the setClickable(false) calls below because setOnClickListener
		// makes a view clickable again; the reverse order would leave bound buttons tappable.
		btn_phone.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
		btn_weibo.setOnClickListener(this);

		Log.e(tag, "phone === " + data.getPHONE() + " QQ === " + data.getQQ() + " WEIBO === "
				+ data.getSINA_WEIBO());

		if (data.getPHONE() != null && !"".equals(data.getPHONE())) {
			btn_phone.setClickable(false);
			btn_phone.setBackgroundResource(R.drawable.bind_ok_focused);
			bindPhoneNumber = 1;
			btn_phone.setText(getString(R.string.str_bind_ok));
			btn_phone.setTextColor(getResources().getColor(R.color.cl666666));
			text_phone.setText(data.getPHONE());
		} else {
			btn_phone.setClickable(true);
			btn_phone.setBackgroundResource(R.drawable.bind_ok);
			btn_phone.setText(getString(R.string.str_bind_cancel));
			btn_phone.setTextColor(getResources().getColor(R.color.white));
			text_phone.setText(getString(R.string.str_bindPhone));
		}

		if (data.getQQ() != null && !"".equals(data.getQQ())) {
			btn_qq.setClickable(false);
			btn_qq.setBackgroundResource(R.drawable.bind_ok_focused);
			btn_qq.setText(getString(R.string.str_bind_ok));
			btn_qq.setTextColor(getResources().getColor(R.color.cl666666));
			text_qq.setText(data.getQQ());
		} else {
			btn_qq.setClickable(true);
			btn_qq.setBackgroundResource(R.drawable.bind_ok);
			btn_qq.setText(getString(R.string.str_bind_cancel));
			btn_qq.setTextColor(getResources().getColor(R.color.white));
			text_qq.setText(getString(R.string.str_bindQQ));
		}

		if (data.getSINA_WEIBO() != null && !"".equals(data.getSINA_WEIBO())) {
			btn_weibo.setClickable(false);
			btn_weibo.setBackgroundResource(R.drawable.bind_ok_focused);
			btn_weibo.setText(getString(R.string.str_bind_ok));
			btn_weibo.setTextColor(getResources().getColor(R.color.cl666666));
			text_weibo.setText(data.getSINA_WEIBO());
		} else {
			btn_weibo.setClickable(true);
			btn_weibo.setBackgroundResource(R.drawable.bind_ok);
			btn_weibo.setText(getString(R.string.str_bind_cancel));
			btn_weibo.setTextColor(getResources().getColor(R.color.white));
			text_weibo.setText(getString(R.string.str_bindWeiBo));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setMergeFalseInfo runs after getView to dismiss any leftover merge dialog and restore
		// KEY_OPENID and KEY_LOGINTYPE from their backup keys, so a page resumed mid-merge starts
		// from the saved login.
		getView();

		setMergeFalseInfo();
	}

	// 第三方授权回掉
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the UMeng SDK so the authorization started by getPlatformInfo can
		// reach authListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.e(tag, "requestCode=" + requestCode + " resultCode=" + resultCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK resources tied to this activity.
		UMShareAPI.get(this).release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			startActivity(new Intent(mContext, UserLoggedINActivity.class));
			finish();
			break;
		case R.id.btn_phone:
			// The phone button stays clickable only while no phone is bound; binding goes through
			// the registration screen with extra bind set to 1, and this page is closed.
			startActivity(new Intent(mContext, UserRegisteredActivity.class).putExtra("bind", 1));
			finish();
			break;
		case R.id.btn_qq:
			EventUtils.saveEvent(getApplicationContext(), "ClickAddQQBindingButton", null);
			// Third-party binding needs a bound phone first; otherwise only an explanatory dialog
			// is shown.
			if (bindPhoneNumber == 1) {
				bindQQ();
			} else {
				appMsg.createDialog(mContext, getString(R.string.str_bind3rd)).show();
			}
			break;
		case R.id.btn_weibo:
			EventUtils.saveEvent(getApplicationContext(), "ClickAddWeiboBindingButton", null);
			if (bindPhoneNumber == 1) {
				bindWeiBo();
			} else {
				appMsg.createDialog(mContext, getString(R.string.str_bind3rd)).show();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeated back events and other keys go to the
		// default handling.
		boolean isKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (appMsg != null) {
				appMsg.cancelProgress();
			}

			// flag is true only while a merge dialog is pending, so the half-finished
			// authorization is revoked before leaving. The local loginType is read from
			// preferences rather than the field, since for statuses 109 and 111 retriveHandler
			// stored the server's retrieved login type there.
			if (flag && logInMergeDialog != null) {
				logInMergeDialog.dismiss();
				int loginType = Utils.queryInt(mContext, "KEY_LOGINTYPE");
				if (loginType == 2) {
					unBindQQ();
				} else if (loginType == 1) {
					unBindWeiBo();
				}
				setMergeFalseInfo();
				flag = false;
				Log.e(tag, "第三方登陆下线");
			}
			finish();
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	private void unBindQQ() {
		Log.e(tag, "解绑QQ");
		// Revokes the QQ authorization held by the SDK; the outcome only reaches unBindListener,
		// which logs it.
		UMShareAPI.get(this).deleteOauth(UserBindActivity.this, SHARE_MEDIA.QQ, unBindListener);
	}

	private void bindQQ() {
		// Starts QQ authorization and profile fetch; the SDK reports to authListener, possibly
		// after returning through onActivityResult.
		UMShareAPI.get(this).getPlatformInfo(UserBindActivity.this, SHARE_MEDIA.QQ, authListener);
	}

	private void unBindWeiBo() {
		Log.e(tag, "解除微博绑定");
		UMShareAPI.get(this).deleteOauth(UserBindActivity.this, SHARE_MEDIA.SINA, unBindListener);
	}

	private void bindWeiBo() {
		UMShareAPI.get(this).getPlatformInfo(UserBindActivity.this, SHARE_MEDIA.SINA, authListener);
	}

	/**
	 * Receives QQ or Weibo authorization results; a success with a non-empty uid hands off to
	 * retrive, and every other outcome ends with the progress dialog closed and a toast.
	 */
	private UMAuthListener authListener = new UMAuthListener() {
		/**
		 * @desc 授权开始的回调
		 * @param platform
		 *            平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.d(tag, "----------三方平台 " + platform + "开始授权----------");
			appMsg.showProgress(UserBindActivity.this, getString(R.string.info_loading));
		}

		/**
		 * @desc 授权成功的回调
		 * @param platform
		 *            平台名称
		 * @param action
		 *            行为序号，开发者用不上
		 * @param data
		 *            用户资料返回
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.d(tag, "----------三方平台 " + platform + "授权成功----------");
			appMsg.cancelProgress();
			appMsg.showProgress(UserBindActivity.this, getString(R.string.str_login_ing));
			// uid becomes the open id sent to the server, and name the nickname stored under
			// mNickNmae.
			mOpenID = data.get("uid");
			mNickNmae = data.get("name");
			if (!TextUtils.isEmpty(mOpenID)) {
				Utils.saveString(UserBindActivity.this, "mNickNmae", mNickNmae);
				// Maps the platform to the server's login type: Weibo is 1, QQ is 2, anything else
				// stays -1.
				int type = -1;
				if (platform == SHARE_MEDIA.SINA) {
					type = 1;
				} else if (platform == SHARE_MEDIA.QQ) {
					type = 2;
				}
				Utils.saveInt(UserBindActivity.this, "KEY_LOGINTYPE", loginType);
				Utils.saveString(UserBindActivity.this, "KEY_OPENID", mOpenID);
				retrive(mOpenID, type);
			} else {
				Log.e(tag, "============= 出错了！渠道" + platform + " 获取到的用户id 为空了！=============");
				Log.e(tag, "openID = " + mOpenID + " nickName = " + mNickNmae);
				appMsg.cancelProgress();
				// The error toast names QQ unless the platform is Weibo.
				String pltname = "QQ";
				if (platform == SHARE_MEDIA.SINA) {
					pltname = "微博";
				}
				Toast.makeText(UserBindActivity.this, pltname + "登陆出错 请重试", Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * @desc 授权失败的回调
		 * @param platform
		 *            平台名称
		 * @param action
		 *            行为序号，开发者用不上
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			appMsg.cancelProgress();
			Log.e(tag, "----------三方平台 " + platform + " 授权错误 code = " + action + " 错误 = " + t + "----------");
			// 绑定微博或qq失败
			String StrErr = "";
			// Any platform other than Weibo gets the QQ error text.
			if (platform == SHARE_MEDIA.SINA) {
				StrErr = getString(R.string.str_bind_weibo_error);
			} else {
				StrErr = getString(R.string.str_bind_qq_error);
			}
			Toast.makeText(UserBindActivity.this, StrErr, Toast.LENGTH_SHORT).show();
		}

		/**
		 * @desc 授权取消的回调
		 * @param platform
		 *            平台名称
		 * @param action
		 *            行为序号，开发者用不上
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			appMsg.cancelProgress();
			Log.d(tag, "----------三方平台 " + platform + " code = " + action + " 用户授权取消----------");
			// 取消授权--------
			Toast.makeText(UserBindActivity.this, getString(R.string.str_accredit_cancel), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Listener for deleteOauth revocations; every callback only logs, so a failed revocation is
	 * not reported to the user.
	 */
	private UMAuthListener unBindListener = new UMAuthListener() {
		/**
		 * @desc 解除授权开始的回调
		 * @param platform
		 *            平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.d(tag, "+++++++++++三方平台 " + platform + "开始解除授权+++++++++++");

		}

		/**
		 * @desc 解除授权成功的回调
		 * @param platform
		 *            平台名称
		 * @param action
		 *            行为序号，开发者用不上
		 * @param data
		 *            用户资料返回
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Log.d(tag, "+++++++++++三方平台 " + platform + " code = " + action + " 解除授权成功+++++++++++");

		}

		/**
		 * @desc 解除授权失败的回调
		 * @param platform
		 *            平台名称
		 * @param action
		 *            行为序号，开发者用不上
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(tag, "----------三方平台 " + platform + " 解除授权错误 code = " + action + " 错误 = " + t + "----------");
		}

		/**
		 * @desc 解除授权取消的回调
		 * @param platform
		 *            平台名称
		 * @param action
		 *            行为序号，开发者用不上
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Log.d(tag, "+++++++++++三方平台 " + platform + "取消解除授权+++++++++++");
		}
	};

	// 第三方 账号获取用户信息
	@SuppressLint("HandlerLeak")
	Handler retriveHandler = new Handler() {
		// Dispatches on the server status from retrive; msg.obj is never null because retrive
		// substitutes a ServiceData carrying the io error text, and -99999 (no reply or an
		// exception) falls to the default case and toasts that text.
		public void handleMessage(Message msg) {
			appMsg.cancelProgress();
			ServiceData jsonObj = (ServiceData) msg.obj;
			// Refreshes loginMap with the current account's data; the 109 branch adds its
			// experience and points to those of the other account.
			loginMap = StatusData.getInstance(mContext).getMap();
			int statustmp;
			switch (msg.what) {
			// These refusals show the server message; only a QQ attempt has its authorization
			// revoked here.
			case -130:
			case 112:
			case 115:
				if (loginType == 2) {
					unBindQQ();
				}
				appMsg.createDialog(mContext, jsonObj.getMsg()).show();
				break;
			// -5 and -8 also clear the stored login, after revoking a QQ authorization.
			case -8:
			case -5:
				if (loginType == 2) {
					unBindQQ();
				}
				LogInDataUtils.showToast(mContext, jsonObj.getMsg());
				Log.e(tag, "UserBindActivity ---> getQQUserInfo() || onComplete() ---> getRetriveUserInfo 中接口返回 -5 || -8");
				LogInDataUtils.clearLoginUserInfo(mContext);
				break;
			case 1:
				appMsg.createDialog(mContext, jsonObj.getMsg()).show();
				break;
			// The platform account is tied to the user id in the reply: StatusData records the
			// status, the current user as merge target and that id as the deserted one, and the
			// retrieved login type and open id replace the saved keys.
			case 109:
			case 111:
				flag = true;
				statustmp = Integer.valueOf(jsonObj.getStatus());
				data.setStatus(statustmp);
				data.setTargetUserId(Cache.getInstance().getUserId(mContext));
				Utils.saveInt(mContext, "KEY_LOGINTYPE", Integer.valueOf(jsonObj
						.getFields().getRetrivedLoginType()));
				Utils.saveString(mContext, "KEY_OPENID", jsonObj.getFields()
						.getRetrivedOpenId());
				data.setDesertedUserId(Integer.valueOf(jsonObj.getFields().getUserId()));
				// For 109 the dialog gets one string of values joined by fixed separator texts:
				// current user id, level, points, other user id, level, points, current user id
				// again, combined level, combined points. E.g. experience 300 plus 200 gives
				// calculateLevel(500); points 40 plus 60 give 100.
				if (statustmp == 109) {
					StringBuffer buffer = new StringBuffer();
					int levelSum = LogInDataUtils.calculateLevel(Integer.valueOf(jsonObj
							.getFields().getCurrentExp())
							+ Integer.valueOf(loginMap.getFields().getCurrentExp()));
					int pointsSum = (Integer.valueOf(jsonObj.getFields().getPoints()) + Integer
							.valueOf(loginMap.getFields().getPoints()));
					buffer.append(loginMap.getFields().getUserId() + "哈哈")
							.append(loginMap.getFields().getLevel() + "haha")
							.append(loginMap.getFields().getPoints() + "哈哈")
							.append(jsonObj.getFields().getUserId() + "haha")
							.append(jsonObj.getFields().getLevel() + "哈哈")
							.append(jsonObj.getFields().getPoints() + "hah")
							.append(loginMap.getFields().getUserId() + "哈哈")
							.append(levelSum + "haha").append(String.valueOf(pointsSum));

					logInMergeDialog = new LogInMergeDialog(mContext, buffer.toString(),
							R.style.LogInMessage, dismissListener, true, loginMap);
				} else {
					logInMergeDialog = new LogInMergeDialog(mContext, jsonObj.getMsg(),
							R.style.LogInMessage, dismissListener, true, loginMap);
				}
				// The dialog cannot be closed by touching outside it; closing it any other way
				// runs dismissListener.
				logInMergeDialog.setCanceledOnTouchOutside(false);
				logInMergeDialog.show();
				break;
			// 110 leads to a direct merge: the open id and login type are saved, including the
			// merged copies, and the next request depends on count_type.
			case 110:
				flag = true;
				Utils.saveInt(mContext, "KEY_LOGINTYPE", loginType);
				Utils.saveString(mContext, "KEY_OPENID", mOpenID);
				Utils.saveString(mContext, "mergedOpenId", mOpenID);
				Utils.saveInt(mContext, "mergedLoginType", loginType);
				// count_type 为0时先合并账号，为1时合并后重新登录
				switch (count_type) {
				case 0:
					usermerge();
					// Each branch returns after calling super itself, so super.handleMessage at
					// the end is not reached a second time.
					super.handleMessage(msg);
					return;
				case 1:
					userlogin();
					super.handleMessage(msg);
					return;
				default:
					super.handleMessage(msg);
					return;
				}
			default:
				// Shows the server message when there is one, otherwise the generic io error text.
				if (jsonObj != null && jsonObj.getMsg() != null && !jsonObj.getMsg().equals("")) {
					LogInDataUtils.showToast(mContext, jsonObj.getMsg());
					break;
				}
				LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 账号合并消失的监听
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		// While a merge is pending, closing the dialog revokes the authorization just made,
		// restores the saved keys and clears flag before closing the page; with no pending merge
		// the page simply closes.
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (flag) {
				if (loginType == 2) {
					unBindQQ();
				} else if (loginType == 1) {
					unBindWeiBo();
				}
				setMergeFalseInfo();
				flag = false;
				Log.e(tag, "第三方登陆下线");
				finish();
			} else {
				finish();
			}
		}
	};

	// 账号合并 后，再次登陆
	Handler handler = new Handler(Looper.getMainLooper()) {
		// Receives the raw reply map from usermerge. Every outcome sets the StatusData status to
		// 1; only status 1 continues to userlogin, while failures close the progress dialog and
		// restore the earlier login through setInfo with loginMap.
		public void handleMessage(Message msg) {
			Map<String, String> map = (Map<String, String>) msg.obj;
			Log.e("userbind", map.toString() + msg.what);
			data.setStatus(1);
			switch (msg.what) {
			case -99999:
				appMsg.cancelProgress();
				LogInDataUtils.setInfo(mContext, loginMap, true);
				LogInDataUtils.showToast(mContext, mContext.getString(R.string.ioerror));
				break;
			case 1:
				count_type = 1;
				userlogin();
				break;
			case 115:
				appMsg.cancelProgress();
				LogInDataUtils.setInfo(mContext, loginMap, true);
				appMsg.createDialog(mContext, map.get("msg")).show();
				break;
			default:
				appMsg.cancelProgress();
				LogInDataUtils.setInfo(mContext, loginMap, true);
				LogInDataUtils.showToast(mContext, map.get("msg"));
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 弹出框点击事件
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		// Used by the relogin result dialogs: any button opens the logged-in screen and closes
		// this one, posted to the UI thread.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mContext.startActivity(new Intent(mContext, UserLoggedINActivity.class));
					finish();
				}
			});

		}
	};

	@SuppressLint("HandlerLeak")
	Handler loginHandler2 = new Handler() {
		// Handles the relogin result from userlogin. 1 and 111 store the returned login data; 111
		// then shows the already-bound text and 1 the server message, both in dialogs wired to
		// listener. -5 and -8 clear the stored login; other statuses, -99999 included, toast the
		// message.
		public void handleMessage(Message msg) {
			ServiceData jsonObject = (ServiceData) msg.obj;
			appMsg.cancelProgress();
			switch (msg.what) {
			case -8:
			case -5:
				LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
				Log.e(tag, "UserBindActivity ---> userlogin() ---> getUserLogin 中接口返回 -5||-8");
				LogInDataUtils.clearLoginUserInfo(mContext);
				break;
			case 1:
			case 111:
				LogInDataUtils.setInfo(mContext, jsonObject, true);
				LogInDataUtils.setLogInOutInfo(mContext);

				appMsg.cancelProgress();
				if (msg.what == 111) {
					appMsg.createDialog(mContext, getString(R.string.str_binded), listener)
							.show();
					return;
				}
				appMsg.createDialog(mContext, jsonObject.getMsg(), listener).show();
				break;
			default:
				if (jsonObject.getMsg() != null && !jsonObject.getMsg().equals("")) {
					LogInDataUtils.showToast(mContext, jsonObject.getMsg());
					return;
				}
				LogInDataUtils.showToast(mContext, getString(R.string.ioerror));
				break;
			}
		}

	};

	/**
	 * Undoes the temporary keys written during a bind attempt: closes any merge dialog and
	 * progress, restores KEY_OPENID and KEY_LOGINTYPE from KEY_OPENID2 and KEY_LOGINTYPE2, and
	 * clears the saved nickname. Called on resume, on the back key and when a pending merge dialog
	 * is closed.
	 */
	private void setMergeFalseInfo() {
		if (logInMergeDialog != null) {
			logInMergeDialog.dismiss();
		}
		appMsg.cancelProgress();
		Utils.saveString(mContext, "KEY_OPENID",
				Utils.queryString(mContext, "KEY_OPENID2"));
		Utils.saveString(mContext, "mNickNmae", "");
		Utils.saveInt(mContext, "KEY_LOGINTYPE",
				Utils.queryInt(mContext, "KEY_LOGINTYPE2"));
	}

	/**
	 * Asks the server about the platform open id, sending the current token and user id, and
	 * stores type in loginType first so the handlers know which platform to revoke.
	 */
	private void retrive(String openid, int type) {
		appMsg.showProgress(UserBindActivity.this, getString(R.string.str_login_ing));
		loginType = type;
		final Map params = new HashMap();
		params.put("token", Cache.getInstance().getToken(mContext));
		params.put("userId", Cache.getInstance().getUserId(mContext));
		params.put("openId", openid);
		params.put("time", DeviceInfoUtils.getSystemTime());
		params.put("loginType", type);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message comes from retriveHandler, so the reply is handled on the UI thread;
				// the finally block always sends it, with a ServiceData carrying the io error text
				// when the call fails or returns null.
				Message msg = retriveHandler.obtainMessage();

				ServiceData jsobj = null;
				try {
					jsobj = new ServerConnect().getRetriveUserInfo(params);
					if (jsobj != null)
						msg.what = jsobj.getStatus();
					else {
						jsobj = new ServiceData();
						msg.what = -99999;
						jsobj.setMsg(getString(R.string.ioerror));
					}
				} catch (Exception e) {
					jsobj = new ServiceData();
					msg.what = -99999;
					jsobj.setMsg(getString(R.string.ioerror));
				} finally {
					msg.obj = jsobj;
					retriveHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Merges accounts after status 110: StatusData is set to status 117 with the current user as
	 * target and deserted id 0 before LogInDataUtils.mergeAccount builds the request passed to
	 * getMerge.
	 */
	private void usermerge() {
		appMsg.showProgress(mContext, getString(R.string.str_binding));
		data.setStatus(117);
		data.setTargetUserId(Cache.getInstance().getUserId(this));
		data.setDesertedUserId(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Map<String, String> map = new HashMap<String, String>();
				try {
					map = new ServerConnect().getMerge(LogInDataUtils.mergeAccount(mContext));
					// A missing or empty status, or any exception, is reported to handler as
					// -99999.
					if (map.get("status") != null && !"".equals(map.get("status"))) {
						msg.what = Integer.valueOf(map.get("status"));
					} else {
						msg.what = -99999;
					}
				} catch (Exception e) {
					msg.what = -99999;
				} finally {
					msg.obj = map;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Logs in again after the merge with the map from LogInDataUtils.getLoginMap; a reply with
	 * status 0 is treated as a failure and sent to loginHandler2 as -99999 with the io error text.
	 */
	private void userlogin() {
		appMsg.showProgress(mContext, getString(R.string.str_binding_after));
		new Thread(new Runnable() {

			@Override
			public void run() {
				ServiceData jsonObj = new ServiceData();
				Message msg = loginHandler2.obtainMessage();
				try {
					jsonObj = new ServerConnect().getUserLogin(LogInDataUtils.getLoginMap(mContext));
					if (jsonObj.getStatus() != 0) {
						msg.what = jsonObj.getStatus();
					} else {
						jsonObj.setMsg(getString(R.string.ioerror));
						msg.what = -99999;
					}
				} catch (Exception e) {
					// When getUserLogin throws, jsonObj is still the ServiceData created above, so
					// the message can be set on it.
					jsonObj.setMsg(getString(R.string.ioerror));
					msg.what = -99999;
				} finally {
					msg.obj = jsonObj;
					loginHandler2.sendMessage(msg);
				}
			}
		}).start();
	}
}
