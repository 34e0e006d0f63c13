/*
 * Settings screen that shows the stored user id, the login state and an unread message badge, and
 * sends clicks on its rows to other screens, to a feedback mail, to an exit confirmation or to an
 * update check. The badge reads the static MainTabHostActivity.unReadMsgCnt in onCreate and again
 * on each ACTION_UNREADMSGCNT broadcast. The receiver registered in onCreate is released in
 * onDestroy. The update check builds an encrypted JSON query and fetches it on a background
 * thread. It then hands the raw response to checkHandler on the main thread, which parses it,
 * shows a dialog, stores the module-version flags and re-enables the version row that onClick
 * disabled.
 */
package com.evtatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tiebasdk.TiebaSDK;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.evtatix.common.util.AppInfoUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.core.Const;
import com.evtatix.tools.Utils;
import com.evtatix.ui.AboutActivity;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.LinkHelpActivity;
import com.evtatix.ui.MessageCenterActivity;
import com.evtatix.ShareInfo;
import com.evtatix.UserProtol;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;
import com.evtatix.view.AppMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统 - 设置
 */
public class UserInfoActivity extends Activity implements View.OnClickListener{

	View version;
	private TextView userId;
	private Button btnCancel;
	private TextView accountId;
	private TextView userinfo_unreadMsgCnt;
	private TextView baidu_post_bar_stick;
	private TextView versionId;

	/**
	 * 分享
	 */
	LinearLayout share;
	
	String tag = "UserInfo";
	
	AppMessage appMsg = null;
	
	/**
	 * This exact instance must be passed to unregisterReceiver, so it is created once with the
	 * activity.
	 */
	private UnReadMsgCntReceiver unReadMsgCntReceiver = new UnReadMsgCntReceiver();
	class UnReadMsgCntReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.android.wifiin.ACTION_UNREADMSGCNT")){
				setUnReadMsgCnt();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_userinfo);
		initControl();
		appMsg = new AppMessage();
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			// 点击退出wifein程序
			public void onClick(View view) {
				showExitDialog();
			}
		});
		
		// Registered in onCreate and released in onDestroy, so the badge keeps updating while the
		// activity exists, even when it is not in front.
		registerReceiver(unReadMsgCntReceiver, new IntentFilter("com.android.wifiin.ACTION_UNREADMSGCNT"));
		setUnReadMsgCnt();
		
		// The new marker stays visible until the forum row is tapped, which stores this flag as
		// true.
		if(!Utils.queryBoolean(this, "baidu_post_bar_stick")){
			baidu_post_bar_stick.setVisibility(View.VISIBLE);
		}
		
		
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(UserInfoActivity.this, "EnterSetting");
		
		// Refreshed in onResume so that changes made in the login screens show when the user comes
		// back.
		userId.setText(Utils.queryString(this,"userId"));
		
		versionId.setText("V2.6.6.10");
		
		// The login flag chooses both the label and its color selector.
		if(Utils.queryBoolean(this, "user_loggedin")){
			accountId.setText(getString(R.string.str_hasLogin));
			accountId.setTextColor(getResources().getColorStateList(R.drawable.selector_seting_text_color_3));
		} else {
			accountId.setText(getString(R.string.str_unbindAccountId));
			accountId.setTextColor(getResources().getColorStateList(R.drawable.selector_seting_text_color));
		}
		
		
		// The push registration id is only read and logged here.
		String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
		Log.e(tag,"umeng" + "推送  " +"获取设备的Device Token "+"：" + device_token);
	
	}
	
	private void setUnReadMsgCnt() {
		// Counts above 9 show N so the badge stays one character. Example: 12 shows N, 3 shows 3,
		// and 0 hides the badge.
		if(MainTabHostActivity.unReadMsgCnt > 0){
			userinfo_unreadMsgCnt.setVisibility(View.VISIBLE);
			userinfo_unreadMsgCnt.setText((MainTabHostActivity.unReadMsgCnt > 9) 
									? "N" : String.valueOf(MainTabHostActivity.unReadMsgCnt));
		} else {
			userinfo_unreadMsgCnt.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops further broadcasts from reaching this destroyed activity.
		unregisterReceiver(unReadMsgCntReceiver);
		unReadMsgCntReceiver = null;
	}

	public void initControl() {
		version =findViewById(R.id.version);
		userId = (TextView)findViewById(R.id.userId);
		btnCancel = (Button)findViewById(R.id.cancel);
		accountId = (TextView)findViewById(R.id.accountId);
		userinfo_unreadMsgCnt = (TextView)findViewById(R.id.userinfo_unreadMsgCnt);
		versionId = (TextView)findViewById(R.id.versionId);
		share = (LinearLayout) findViewById(R.id.share);
		baidu_post_bar_stick = (TextView)findViewById(R.id.new_stick);
	}
	
	
	/**
	 * 是否退出wifiin客户端二次确认
	 */
	final void showExitDialog() {
		// Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.info_exitapp)
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Utils.exitClient(UserInfoActivity.this);
					}
				}).setNegativeButton(R.string.str_cancel, null)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent kevent) {
						// Returning true consumes the search key so it has no effect while the
						// dialog is open.
						if (keyCode == KeyEvent.KEYCODE_SEARCH){
							return true;
						} else {
							return false;
						}
					}
				}).setCancelable(false).create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account:
			MobclickAgent.onEvent(UserInfoActivity.this, "ClickAccountLoginBtn");
			// The login flag decides whether the account row opens the logged-in screen or the
			// login screen.
			if(Utils.queryBoolean(this, "user_loggedin")){
				startActivity(new Intent(UserInfoActivity.this, UserLoggedINActivity.class));
			} else {
				Intent intent = new Intent(UserInfoActivity.this, UserLogINActivity.class);
				startActivity(intent);
			}
			break; 
		case R.id.feedBack: // 意见反馈
			mailFeedBack1();
			break;
		case R.id.user_protol: //用户协议
			Intent expectIntent = new Intent(UserInfoActivity.this,UserProtol.class);
			startActivity(expectIntent);
			break;
		case R.id.about: // 关于wifiin
			MobclickAgent.onEvent(UserInfoActivity.this, "ClickAboutBtn");
			Intent intent = new Intent(UserInfoActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.linkHelp: // 联系帮助
			MobclickAgent.onEvent(UserInfoActivity.this, "ClickHelpBtn");
			startActivity(new Intent(UserInfoActivity.this, LinkHelpActivity.class));
			break;
		case R.id.share:
			Intent intent2 = new Intent(this, ShareInfo.class);
			this.startActivity(intent2);
			
			break;
		case R.id.version: // 版本更新
			// Disabled so repeated taps cannot start parallel checks; checkHandler re-enables it
			// after any response.
			this.version.setClickable(false);
			final Map<String, Object> map = new HashMap<String, Object>();
			// The request carries os, the client version and the current time. It is serialized to
			// JSON and passed through Utils.getEncryptor before check appends it to the update
			// URL.
			map.put("os", 0);
			map.put("clientVersion", AppInfoUtils.getAppVersion(this));
			map.put("time", DeviceInfoUtils.getSystemTime());
			String params = WifiinJsonUtils.paramMapToJsonString(map);
			String param = Utils.getEncryptor(params);
			check(param);
			break;
		case R.id.messageCenter:
			MobclickAgent.onEvent(UserInfoActivity.this, "ClickMessageCenterBtn");
			startActivity(new Intent(UserInfoActivity.this, MessageCenterActivity.class));
			break;
		case R.id.signin :
			startActivity(new Intent(UserInfoActivity.this,CheckInActivity.class));
			break;
		case R.id.wifiin_baidu_post_bar:
			// The flag is saved before the forum opens, so onCreate will not show the marker
			// again.
			Utils.saveBoolean(this, "baidu_post_bar_stick",true);
			baidu_post_bar_stick.setVisibility(View.GONE);
			TiebaSDK.openBar(getApplicationContext(), "wifiin");
			break;
		}
	}
	
	/**
	 * 意见反馈
	 */
	private void mailFeedBack1() {
		// ACTION_SENDTO with a mailto URI offers only mail apps. The body is prefilled with the
		// user id, the app version, the device model and the OS release.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@mail.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "【意见反馈】wifiin客户端用户意见");
		StringBuffer intent_mail = new StringBuffer();
		intent_mail.append("问题描述/意见建议：\n\n\n\n\n\n\n\n");
		intent_mail.append("\n===以下信息自动生成，请勿更改===\n");
		intent_mail.append("用户ID:" + Utils.queryString(this, "userId") + "\n");
		intent_mail.append("wifiin版本:" + AppInfoUtils.getAppVersion(this) + "\n");
		intent_mail.append("机型:" + Build.MODEL +"\n");
		intent_mail.append("手机系统:Android\n");
		intent_mail.append("系统版本:" + Build.VERSION.RELEASE);
		intent.putExtra(Intent.EXTRA_TEXT, intent_mail.toString());
		// With no mail app installed, ActivityNotFoundException gives a toast. Any other runtime
		// failure gives a different toast and opens the system settings.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(UserInfoActivity.this, "抱歉，没有监测到你的设备邮件客户端",Toast.LENGTH_SHORT).show();
		} catch (RuntimeException ex) {
			Toast.makeText(UserInfoActivity.this, "请先设置好您的邮件客户端",Toast.LENGTH_SHORT).show();
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	

	private void check(final String params) {
		appMsg.showProgress(this, "正在检查更新...");
		Thread checkThread = new Thread() {
			public void run() {
				// The encrypted parameter string is appended directly to the base update URL.
				String url = Const.Url.CHECK_UPDATE_URL + params;
				String responseResult = Utils.getSystemService(url);
				// The network call runs off the main thread. The response string goes as msg.obj,
				// with what set to 0, to checkHandler, whose handleMessage runs on the main
				// thread.
				checkHandler.sendMessage(checkHandler.obtainMessage(0,
						responseResult));
			}
		};
		checkThread.start();
	}

	Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 如果有更新,显示发布信息
			Map<String, Object> msgMap = new Gson().fromJson((String) msg.obj, Map.class);
			// All three keys present means an update exists, and the dialog receives its version,
			// change text and package value.
			if (msgMap.containsKey("version") && msgMap.containsKey("updatecontent")
					&& msgMap.containsKey("packet") ) {
				String version = (String) msgMap.get("version");
				String updatecontent = (String) msgMap.get("updatecontent");
				String packet = (String) msgMap.get("packet");
				appMsg.showUpdateMessage(UserInfoActivity.this, version, updatecontent, packet);
			} else { // 最新版本是当前版本的处理						
				if (msgMap.containsKey("statuscode")) {
					Object status = msgMap.get("statuscode");
					Integer statusCode = 0;
					// Example: 600.0 becomes 600. A status that is not a Double leaves statusCode
					// at 0.
					if (status instanceof Double) {
						double status0 = (Double)status;
						statusCode = (int)status0;
					}
					// Status 1 with moduleversion 0 means up to date and resets the three stored
					// keys to 0. Moduleversion 1 stores MODULEVERSION as 1 and reports new
					// configuration. Any other value shows nothing.
					if(statusCode == 1){
						String updateFlag = (String) msgMap.get("moduleversion");
						if("0".equals(updateFlag)){
							appMsg.showMsgDialog(UserInfoActivity.this,"没有发现新版本，您选择的是当前最新版本。", 
									"您选择的是当前最新版本，如需更新配置信息请点击“版本信息”按钮。");
							Utils.saveString(UserInfoActivity.this,"MODULEVERSION","0");
							Utils.saveString(UserInfoActivity.this,"JSSTATUS","0");
							Utils.saveString(UserInfoActivity.this,"JSVERSION","0");
						}else if("1".equals(updateFlag)){
							Utils.saveString(UserInfoActivity.this,"MODULEVERSION","1");
							appMsg.showMsgDialog(UserInfoActivity.this,"发现配置信息新版本。", 
									"您选择的是当前最新版本，如需更新配置信息请点击“版本信息”按钮。");
						}
					}else{
						// Any status other than 1 clears MODULEVERSION in this branch. Code 600
						// gets the network message, and other codes get the ERROR_404 message with
						// their number.
						Utils.saveString(UserInfoActivity.this,"MODULEVERSION","0");
						if(statusCode==600){
							appMsg.showErrorDialog(UserInfoActivity.this, "600", "网络不给力，请切换网络后重新尝试。");
						}else{
							appMsg.showErrorDialog(UserInfoActivity.this, statusCode.toString(), Utils.ERROR_404.getErrorMessage());
						}
					}
				} else {
					// With statuscode absent, status is null, so statusCode stays 0 and the error
					// dialog shows code 0. Unlike the branch above, MODULEVERSION is left
					// unchanged.
					Object status = msgMap.get("statuscode");
					Integer statusCode = 0;
					if (status instanceof Double) {
						double status0 = (Double)status;
						statusCode = (int)status0;
					}
					if(statusCode == 1){
						String updateFlag = (String) msgMap.get("moduleversion");
						if("0".equals(updateFlag)){
							appMsg.showMsgDialog(UserInfoActivity.this,"没有发现新版本，您选择的是当前最新版本。", 
									"您选择的是当前最新版本，如需更新配置信息请点击“版本信息”按钮。");
							Utils.saveString(UserInfoActivity.this,"MODULEVERSION","0");
							Utils.saveString(UserInfoActivity.this,"JSSTATUS","0");
							Utils.saveString(UserInfoActivity.this,"JSVERSION","0");
						}else if("1".equals(updateFlag)){
							Utils.saveString(UserInfoActivity.this,"MODULEVERSION","1");
							appMsg.showMsgDialog(UserInfoActivity.this,"发现配置信息新版本。", 
									"您选择的是当前最新版本，如需更新配置信息请点击“版本信息”按钮。");
						}
					}else{
						if(statusCode==600){
							appMsg.showErrorDialog(UserInfoActivity.this, "600", "网络不给力，请切换网络后重新尝试。");
						}else{
							appMsg.showErrorDialog(UserInfoActivity.this, statusCode.toString(), Utils.ERROR_404.getErrorMessage());
						}
					}
				}
			}
			// Runs after every handled response, so the user can start the check again.
			UserInfoActivity.this.version
			.setClickable(true);
		}
	};
}
