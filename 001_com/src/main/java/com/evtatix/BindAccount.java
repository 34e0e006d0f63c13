/*
 * Shows which account, Weibo, QQ or phone, the user is bound to, and lets them bind, switch or
 * unbind it. The bound state is a JSON string under KEY_LOGININFO in SharedPrefs. onResume redraws
 * the three rows from it. onClick either opens the menu for the stored type or, with nothing
 * stored, starts the Weibo or QQ SDK login or the phone login screen. Login, logout and unbind
 * requests each rebuild requestParams and then start their own thread. The SDK and dialog
 * callbacks are helper objects that hold this activity.
 */
package com.evtatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.evtatix.storage.AppDataStore;
import com.evtatix.storage.SharedPrefs;
import com.evtatix.util.DeviceInfo;
import com.evtatix.util.WeiboTokenStore;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccount extends Activity implements View.OnClickListener {
	String tag = "BindAccount";
	/**
	 * Created in onCreate. requestLogin, requestLogout and requestUnbind call show on it, so none
	 * of them may run before onCreate.
	 */
	DialogHelper loadingHelper = null;
	/**
	 * Query string built before each request thread starts. Login, logout and requestUnbind each
	 * replace it.
	 */
	StringBuffer requestParams = null;
	/**
	 * 1 for Weibo, 2 for QQ, 3 for phone, as onClick and refreshAccountState use it. onClick sets
	 * it before a login starts or from the stored info. requestUnbind sends it and saveLoginInfo
	 * stores it.
	 */
	private int loginType;
	/**
	 * saveLoginInfo stores whatever this holds as KEY_NICKNAME, so it has to be set before that
	 * call.
	 */
	String nickname;
	/**
	 * Set by onClick from the stored KEY_OPENID (optString gives "" when absent) and sent by
	 * requestUnbind.
	 */
	String openId;
	LinearLayout phoneLayout;
	LinearLayout weiboLayout;
	LinearLayout qqLayout;
	ImageView statusIcon;
	ImageView phoneIcon;
	ImageView weiboIcon;
	ImageView qqIcon;
	TextView statusView;
	TextView titleView;
	TextView firstInfoView;
	TextView secondInfoView;
	TextView thirdInfoView;
	Weibo weiboApi;// 微薄SDK
	Oauth2AccessToken weiboAccessToken;// 微博授权用户
	/**
	 * Listeners for the list dialog that onClick opens, one per stored login type.
	 */
	DialogInterface.OnClickListener weiboMenuListener = new WeiboMenuListener(
			this);
	DialogInterface.OnClickListener qqMenuListener = new QqMenuListener(this);
	DialogInterface.OnClickListener phoneMenuListener = new PhoneMenuListener(
			this);
	Tencent tencentApi;// 腾讯SDK
	/**
	 * Passed as the permission scope to Tencent.login in startQqLogin.
	 */
	private final String qqScope = "get_user_info , get_simple_userinfo , get_user_profile";

	// 颜色
	private int colorMuted;
	private int colorDisabled;
	private int colorUnbound;
	private int colorBound;

	/**
	 * These listeners are built with this activity so request and auth results can call back into
	 * it.
	 */
	RequestListener unbindListener = new UnbindListener(this);
	RequestListener weiboInfoListener = new WeiboInfoListener(this);
	RequestListener weiboUserListener = new WeiboUserListener(this);
	WeiboAuthListener weiboAuthListener = new WeiboAuthCallback(this);
	IUiListener qqLoginListener = new QqLoginCallback(this);

	/**
	 * requestLogout skips the loading dialog only when this is 1. It starts at 0.
	 */
	int loginState = 0;

	/**
	 * Must run after setContentView, since every lookup reads the inflated bind_account layout.
	 */
	private void initViews() {
		// 颜色
		colorBound = getResources().getColor(R.color.account_bound);
		colorUnbound = getResources().getColor(R.color.account_gather);
		colorDisabled = getResources().getColor(R.color.account_disable);
		colorMuted = getResources().getColor(R.color.account_unbound);

		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.bind_account);

		statusView = (TextView) findViewById(R.id.bind_account_status_text);

		thirdInfoView = (TextView) findViewById(R.id.bind_account_third_info_text);
		firstInfoView = (TextView) findViewById(R.id.bind_account_first_info_text);
		secondInfoView = (TextView) findViewById(R.id.bind_account_second_info_text);

		statusIcon = (ImageView) findViewById(R.id.bind_account_status_ico);
		weiboIcon = (ImageView) findViewById(R.id.bind_account_weibo_ico);
		qqIcon = (ImageView) findViewById(R.id.bind_account_qq_ico);
		phoneIcon = (ImageView) findViewById(R.id.bind_account_phone_ico);

		weiboLayout = (LinearLayout) findViewById(R.id.bind_account_weibo_layout);
		qqLayout = (LinearLayout) findViewById(R.id.bind_account_qq_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.bind_account_phone_layout);
	}

	/**
	 * Builds "deviceId=D&imei=I&mac=AABBCC&os=0&loginType=T&openid=O" and leaves out imei or mac
	 * when DeviceInfo returns null. Colons are stripped from the mac, so "aa:bb" becomes "aabb".
	 * The query then goes to a LoginThread that also gets the type.
	 */
	private void requestLogin(int type, String openid) {
		requestParams = new StringBuffer();
		loadingHelper.show(this, getString(R.string.sending));
		String imei = DeviceInfo.getImei(this);
		String mac = DeviceInfo.getMac(this);
		requestParams.append("deviceId="
				+ DeviceInfo.getDeviceId(BindAccount.this));
		if (imei != null)
			requestParams.append("&imei=" + imei);
		if (mac != null)
			requestParams.append("&mac=" + mac.replace(":", ""));
		requestParams.append("&os=0");

		requestParams.append("&loginType=" + type);
		requestParams.append("&openid=" + openid);

		LoginThread thread = new LoginThread(this, type);
		thread.start();
	}

	/**
	 * Called after Weibo authorization with the user id as openid. Sends login type 1 and makes
	 * all rows clickable again.
	 */
	final void onWeiboLoginSuccess(String uid) {
		requestLogin(1, uid);
		setButtonsClickable(true, true, true);
	}

	/**
	 * Serialises the login as JSON under KEY_LOGININFO. refreshAccountState, onClick,
	 * requestLogout and BuySiler read these keys back, so renaming one breaks them. If put throws,
	 * nothing is written.
	 */
	private void saveLoginInfo(String openid, String userId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("KEY_OPENID", openid);
			obj.put("KEY_USERID", userId);
			obj.put("KEY_NICKNAME", nickname);
			obj.put("KEY_LOGIN_TIME", System.currentTimeMillis());
			obj.put("KEY_LOGINTYPE", loginType);
			SharedPrefs.putValue(this, "KEY_LOGININFO", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arguments are in row order: phone, Weibo, QQ.
	 */
	final void setButtonsClickable(boolean flag1, boolean flag2, boolean flag3) {
		phoneLayout.setClickable(flag1);
		weiboLayout.setClickable(flag2);
		qqLayout.setClickable(flag3);
	}

	/**
	 * Sends the server logout first, then loads the saved Weibo token and ends that session.
	 * unbindListener receives the Weibo result.
	 */
	final void unbindWeibo() {
		AppLog.debug(tag, "解除微博绑定");
		requestLogout();
		weiboAccessToken = WeiboTokenStore.load(this);
		AccountAPI mAccountAPI = new AccountAPI(weiboAccessToken);
		mAccountAPI.endSession(unbindListener);
	}

	/**
	 * Called after QQ login with the QQ openid. Sends login type 2 and re-enables the rows that
	 * startQqLogin disabled.
	 */
	final void onQqLoginSuccess(String openid) {
		requestLogin(2, openid);
		setButtonsClickable(true, true, true);
	}

	/**
	 * Rows are disabled while the auth dialog starts and re-enabled as soon as startDialog
	 * returns. The outcome arrives through weiboAuthListener.
	 */
	private void startWeiboLogin() {
		setButtonsClickable(false, false, false);
		weiboApi = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://hotspot.example");
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("forcelogin", "true");// 跳转到授权页面或登录页面，让用户重新输入
		weiboApi.startDialog(this, parameters, weiboAuthListener);
		setButtonsClickable(true, true, true);
	}

	/**
	 * Sends the server logout, then logs out of the Tencent instance, creating it first if
	 * startQqLogin has not.
	 */
	final void unbindQq() {
		requestLogout();
		if (tencentApi == null) {
			tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",
					this.getApplicationContext());
		}
		tencentApi.logout(this);
	}

	/**
	 * Rows stay unclickable until onQqLoginSuccess re-enables them. The SDK answer comes back
	 * through onActivityResult.
	 */
	private void startQqLogin() {
		setButtonsClickable(false, false, false);
		if (tencentApi == null) {
			tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",
					this.getApplicationContext());
		}
		tencentApi.login(BindAccount.this, qqScope, qqLoginListener);
	}

	/**
	 * When nothing is stored, new JSONObject("") throws and the catch swallows it. The query then
	 * begins "&deviceId=..." with no userId, openid or loginType.
	 */
	final void requestLogout() {
		if (loginState != 1)
			loadingHelper.show(this, getString(R.string.waiting));
		requestParams = new StringBuffer();
		String loginInfo = SharedPrefs.getValue(BindAccount.this,
				"KEY_LOGININFO");
		try {
			JSONObject obj = new JSONObject(loginInfo);
			String openid = obj.getString("KEY_OPENID");
			String userId = obj.getString("KEY_USERID");
			// getString returns the stored integer as text, for example "2".
			String loginType = obj.getString("KEY_LOGINTYPE");

			requestParams.append("userId=" + userId);
			requestParams.append("&openid=" + openid);
			requestParams.append("&loginType=" + loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String imei = DeviceInfo.getImei(this);
		String mac = DeviceInfo.getMac(this);
		requestParams.append("&deviceId="
				+ DeviceInfo.getDeviceId(BindAccount.this));
		if (imei != null)
			requestParams.append("&imei=" + imei);
		if (mac != null)
			requestParams.append("&mac=" + mac.replace(":", ""));
		LogoutThread thread = new LogoutThread(this);
		thread.start();
	}

	final void openModifyPassword() {
		startActivity(new Intent(this, ModifyPwd.class));
	}

	/**
	 * Resets the VIP and check-in values in AppDataStore and the hasRecommender flag: strings to
	 * "" and flags to false.
	 */
	final void clearVipState() {
		AppDataStore.getInstance(this).put("vipDailyRefresh", "");
		AppDataStore.getInstance(this).put("isVIP", false);
		AppDataStore.getInstance(this).put("packageEnd", "");
		AppDataStore.getInstance(this).put("checkInDays", "");
		AppDataStore.getInstance(this).put("dailyCheckIn", "");
		AppDataStore.getInstance(this).put("isMonthCheckInOK", false);
		SharedPrefs.putBoolean(this, "hasRecommender", false);
	}

	DialogInterface.OnClickListener dialogListener = new DialogListener(this);

	Handler weiboHandler = new WeiboHandler(this);
	Handler qqHandler = new QqHandler(this);

	/**
	 * Sends the openId and loginType fields, which onClick sets from KEY_LOGININFO.
	 */
	final void requestUnbind() {
		// Uses the same device prefix and os=0 as requestLogin before appending the two fields,
		// then an UnbindThread sends the query.
		loadingHelper.show(this, getString(R.string.requesting));
		requestParams = new StringBuffer();
		String imei = DeviceInfo.getImei(this);
		String mac = DeviceInfo.getMac(this);
		requestParams.append("deviceId="
				+ DeviceInfo.getDeviceId(BindAccount.this));
		if (imei != null)
			requestParams.append("&imei=" + imei);
		if (mac != null)
			requestParams.append("&mac=" + mac.replace(":", ""));
		requestParams.append("&os=0");
		requestParams.append("&loginType=" + loginType);
		requestParams.append("&openid=" + openId);
		UnbindThread thread = new UnbindThread(this);
		thread.start();
	}

	/**
	 * Any value other than the empty string counts as bound. The bound type's row gets the
	 * nickname in black and an opaque icon, and stays enabled; the other two rows are disabled
	 * with transparent icons. Type 3 uses the third row and phone icon, 2 the first row and QQ
	 * icon, 1 the second row and Weibo icon.
	 */
	final void refreshAccountState() {
		String accountName = SharedPrefs.getValue(this, "KEY_LOGININFO");
		AppLog.debug(tag, "读取到本地zhanghao" + accountName);
		if (!"".equals(accountName)) {
			statusIcon.setImageResource(R.drawable.ico_sele);
			statusView.setText(getString(R.string.is_bind_account));
			statusView.setTextColor(Color.BLACK);
			try {
				JSONObject obj = new JSONObject(accountName);
				String nickname = obj.getString("KEY_NICKNAME");
				int loginType = obj.getInt("KEY_LOGINTYPE");
				switch (loginType) {
				case 3:
					thirdInfoView.setText(nickname);
					secondInfoView.setTextColor(colorBound);
					firstInfoView.setTextColor(colorBound);
					thirdInfoView.setTextColor(Color.BLACK);
					secondInfoView.setText(getString(R.string.not_bound_switch));
					firstInfoView.setText(getString(R.string.not_bound_qq));
					phoneLayout.setEnabled(true);
					qqLayout.setEnabled(false);
					weiboLayout.setEnabled(false);
					weiboIcon.setImageResource(R.drawable.ico_weibo_transparent);
					qqIcon.setImageResource(R.drawable.ico_qq_transparent);
					phoneIcon.setImageResource(R.drawable.ico_phone);
					break;
				case 2:
					firstInfoView.setText(nickname);
					secondInfoView.setTextColor(colorBound);
					firstInfoView.setTextColor(Color.BLACK);
					thirdInfoView.setTextColor(colorBound);
					secondInfoView.setText(getString(R.string.not_bound_switch));
					thirdInfoView.setText(getString(R.string.not_bound_third));
					weiboLayout.setEnabled(false);
					qqLayout.setEnabled(true);
					phoneLayout.setEnabled(false);
					weiboIcon.setImageResource(R.drawable.ico_weibo_transparent);
					qqIcon.setImageResource(R.drawable.ico_qq);
					phoneIcon.setImageResource(R.drawable.ico_phone_transparent);
					break;
				case 1:
					secondInfoView.setText(nickname);
					secondInfoView.setTextColor(Color.BLACK);
					firstInfoView.setTextColor(colorBound);
					thirdInfoView.setTextColor(colorBound);
					firstInfoView.setText(getString(R.string.not_bound_qq));
					thirdInfoView.setText(getString(R.string.not_bound_third));
					weiboLayout.setEnabled(true);
					qqLayout.setEnabled(false);
					phoneLayout.setEnabled(false);
					weiboIcon.setImageResource(R.drawable.ico_weibo);
					qqIcon.setImageResource(R.drawable.ico_qq_transparent);
					phoneIcon.setImageResource(R.drawable.ico_phone_transparent);
					break;
				// An unknown type, or a JSON error, leaves the status marked bound but the rows as
				// they were.
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			statusIcon.setImageResource(R.drawable.ico_unsele);
			statusView.setText(getString(R.string.not_bind_account));
			statusView.setTextColor(getResources().getColor(
					R.color.account_not_bound));
			secondInfoView.setTextColor(colorMuted);
			firstInfoView.setTextColor(colorDisabled);
			thirdInfoView.setTextColor(colorUnbound);
			secondInfoView.setText(getString(R.string.not_bound_switch));
			firstInfoView.setText(getString(R.string.not_bound_qq));
			thirdInfoView.setText(getString(R.string.not_bound_third));

			qqLayout.setEnabled(true);
			phoneLayout.setEnabled(true);
			weiboLayout.setEnabled(true);
			weiboIcon.setImageResource(R.drawable.ico_weibo);
			qqIcon.setImageResource(R.drawable.ico_qq);
			phoneIcon.setImageResource(R.drawable.ico_phone);
		}
	}

	Handler syncHandler = new SyncHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Tencent SDK needs this forwarding to deliver the QQ login result to qqLoginListener.
		// It is skipped while tencentApi is null.
		if (tencentApi != null)
			tencentApi.onActivityResult(requestCode, resultCode, data);
		AppLog.debug(tag, "requestCode=" + requestCode + " resultCode="
				+ resultCode);
	}

	/**
	 * With login info stored, any of the three rows opens the menu for the stored type, not for
	 * the tapped row. QQ and Weibo share the select_weibo_switch items but use different
	 * listeners. With nothing stored, the Weibo or QQ row records loginType and starts that SDK
	 * login, and the phone row opens LoginUserByPhone.
	 */
	@Override
	public void onClick(View view) {
		int vId = view.getId();
		if (vId == R.id.about_back_btn) {
			finish();
		} else if (vId == R.id.bind_account_weibo_layout
				|| vId == R.id.bind_account_qq_layout
				|| vId == R.id.bind_account_phone_layout) {
			String accountName = SharedPrefs.getValue(this, "KEY_LOGININFO");
			if (!"".equals(accountName)) {
				try {
					JSONObject obj = new JSONObject(accountName);
					int loginType = obj.getInt("KEY_LOGINTYPE");
					this.loginType = loginType;
					openId = obj.optString("KEY_OPENID");
					switch (loginType) {
					case 3:
						loadingHelper.showListDialog(this, getResources()
								.getStringArray(R.array.select_phone_switch),
								phoneMenuListener).show();
						break;
					case 2:
						loadingHelper.showListDialog(this, getResources()
								.getStringArray(R.array.select_weibo_switch),
								qqMenuListener).show();
						break;
					case 1:
						loadingHelper.showListDialog(this, getResources()
								.getStringArray(R.array.select_weibo_switch),
								weiboMenuListener).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				switch (vId) {
				case R.id.bind_account_weibo_layout:
					loginType = 1;
					startWeiboLogin();
					break;
				case R.id.bind_account_qq_layout:
					loginType = 2;
					startQqLogin();
					break;
				case R.id.bind_account_phone_layout:
					Intent it = new Intent(this, LoginUserByPhone.class);
					startActivity(it);
					break;
				}
			}
		}
	}

	/**
	 * requestWindowFeature must precede setContentView, and initViews must follow it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_account);
		loadingHelper = new DialogHelper();
		initViews();
	}

	/**
	 * Redraws each time the screen returns, for example after LoginUserByPhone, so the rows match
	 * the stored login info.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshAccountState();
	}
}
