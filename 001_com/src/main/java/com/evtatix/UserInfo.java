/*
 * Presents the account screen. onCreate binds views, attaches the update-check listener and
 * registers a receiver for the unread-count broadcast, and onDestroy unregisters it. onClick
 * routes each row to its screen, and most rows first log an analytics event. The update check
 * shows a loading dialog and starts UpdateCheckThread, while showUpdateDialog builds the prompt
 * for a download URL. onResume refreshes the user id and the login or register label each time the
 * screen comes back.
 */
package com.evtatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.storage.AppDataStore;
import com.evtatix.storage.SharedPrefs;
import com.evtatix.util.DeviceInfo;
import com.evtatix.util.EventIds;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.MessageCenterActivity;

public class UserInfo extends Activity implements View.OnClickListener {
	private TextView userIdText, loginText, unreadBadge;
	private Button checkUpdateButton;
	String TAG = "UserInfo";
	DialogHelper loadingDialog = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private UnreadMessageReceiver unreadReceiver = new UnreadMessageReceiver(
			this);

	private void checkUpdate(String parameters) {
		loadingDialog.showLoading(this, "正在检查更新...");
		new UpdateCheckThread(this, parameters).start();
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through confirm, which hands downloadUrl
	 * to UpdateConfirmListener, or through cancel.
	 */
	final void showUpdateDialog(String downloadUrl, String versionName) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.wifi)
				.setTitle(R.string.version_update)
				.setMessage(versionName)
				.setPositiveButton(R.string.confirm,
						new UpdateConfirmListener(this, downloadUrl))
				.setNegativeButton(R.string.cancel, null).setCancelable(false)
				.create().show();
	}

	LinearLayout shareLayout;

	public void bindViews() {
		userIdText = (TextView) findViewById(R.id.userIdText);
		checkUpdateButton = (Button) findViewById(R.id.checkUpdateBtn);
		loginText = (TextView) findViewById(R.id.loginText);
		unreadBadge = (TextView) findViewById(R.id.unreadBadge);
		shareLayout = (LinearLayout) findViewById(R.id.share);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			MobclickAgent.onEvent(UserInfo.this, EventIds.BIND_ACCOUNT_CLICK);
			startActivity(new Intent(this, BindAccount.class));
			break;
		case R.id.update:
			StringBuffer updateParams = new StringBuffer();
			// Builds parameters of the form os=0&version= followed by the app version.
			updateParams.append("os=0").append("&version=").append(DeviceInfo.getAppVersion());
			checkUpdate(updateParams.toString());
			break;
		case R.id.about:
			MobclickAgent.onEvent(UserInfo.this, EventIds.ABOUT_CLICK);
			startActivity(new Intent(UserInfo.this, About.class));

			break;
		case R.id.clause:
			startActivity(new Intent(UserInfo.this, UserProtol.class));
			break;
		case R.id.suggestion:
			sendFeedback();
			break;
		case R.id.helper:
			MobclickAgent.onEvent(UserInfo.this, EventIds.HELP_CLICK);
			startActivity(new Intent(UserInfo.this, LinkHelpActivity.class));
			break;
		case R.id.moreReward:
			MobclickAgent.onEvent(UserInfo.this, EventIds.CHECK_IN_CLICK);
			startActivity(new Intent(UserInfo.this, CheckInActivity.class));
			break;

		case R.id.unreadMsg:
			MobclickAgent.onEvent(UserInfo.this, EventIds.MESSAGE_CENTER_CLICK);
			startActivity(new Intent(this, MessageCenterActivity.class));
			break;
		case R.id.share:
			MobclickAgent.onEvent(UserInfo.this, EventIds.SHARE_CLICK);
			startActivity(new Intent(this, ShareInfo.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_user_info);
		bindViews();
		loadingDialog = new DialogHelper();
		checkUpdateButton.setOnClickListener(new CheckUpdateListener(this));
		registerReceiver(unreadReceiver, new IntentFilter(
				"com.android.wifiin.ACTION_UNREADMSGCNT"));
		refreshUnreadBadge();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unreadReceiver);
		unreadReceiver = null;
	}

	Handler updateHandler = new UnreadHandler(this);

	final void refreshUnreadBadge() {
		// Counts above 9 show N, so 12 shows N and 3 shows 3; zero or less hides the badge.
		if (MainTabHostActivity.unreadMessageCount > 0) {
			unreadBadge.setVisibility(TextView.VISIBLE);
			unreadBadge
					.setText(MainTabHostActivity.unreadMessageCount > 9 ? "N"
							: String.valueOf(MainTabHostActivity.unreadMessageCount));
		} else {
			unreadBadge.setVisibility(TextView.GONE);
		}
	}

	final void showExitDialog() {
		// Back-key presses reach BackKeyListener, because the dialog itself cannot be cancelled.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.wifi)
				.setTitle(R.string.ask_exit)
				.setPositiveButton(R.string.confirm,
						new ExitDialogConfirmListener(this))
				.setNegativeButton(R.string.cancel, null)
				.setOnKeyListener(new BackKeyListener(this)).setCancelable(false)
				.create().show();
	}

	private void sendFeedback() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		Uri data = Uri.parse("mailto:service@feedback.example");
		emailIntent.setData(data);
		String subject = "【意见反馈】NetGo客户端用户意见";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		StringBuffer bodyText = new StringBuffer();
		bodyText.append("问题描述/意见建议：\n\n\n\n\n\n\n\n");
		bodyText.append("\n===以下信息自动生成，请勿更改===\n");
		// The user id and device details follow a marker line, so they travel with the user's own
		// text.
		bodyText.append("用户ID:" + AppDataStore.getInstance(this).getUserData().get("userId")
				+ "\n");
		bodyText.append("NetGo版本:" + DeviceInfo.getAppVersion() + "\n");
		bodyText.append("机型:" + Build.MODEL + "\n");
		bodyText.append("手机系统:Android\n");
		bodyText.append("系统版本:" + Build.VERSION.RELEASE);
		emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText.toString());

		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(UserInfo.this, "抱歉，没有监测到你的设备邮件客户端",
					Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Toast.makeText(UserInfo.this, "请先设置好您的邮件客户端",
					Toast.LENGTH_SHORT).show();
			// For any other runtime failure, the system settings screen opens so the user can set
			// up mail.
			emailIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(emailIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, EventIds.USER_INFO_SHOW);
		// Refreshed on every resume, so returning from BindAccount shows current data; the cast
		// assumes the stored userId is a CharSequence.
		userIdText
				.setText((CharSequence) AppDataStore.getInstance(UserInfo.this).getUserData().get("userId"));

		// An empty KEY_LOGININFO shows the register label in red; any other value shows login in
		// white.
		if ("".equals(SharedPrefs.getString(this, "KEY_LOGININFO"))) {
			loginText.setText(getString(R.string.register));
			loginText.setTextColor(getResources().getColorStateList(
					R.drawable.red_text_selector));
		} else {
			loginText.setText(getString(R.string.login));
			loginText.setTextColor(getResources().getColorStateList(
					R.drawable.white_text_selector));
		}
	}

}
