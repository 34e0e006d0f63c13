/*
 * Shows the user's id, account and points balance with a VIP badge, and leads to the exchange,
 * purchase, rules and VIP screens. fetchPoints builds a parameter map from the stored login JSON,
 * or from the AppDataStore user map, and hands it to PointsRequestThread along with this activity.
 * Account and balance handlers, and the update and VIP threads, are all built around this
 * activity. onResume refetches points only when the stored userId differs from lastUserId.
 * updateUserInfo records that id, so it must run after checkUserChanged for the comparison to see
 * the previous value.
 */
package com.evtatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.c.AppDataStore;
import com.evtatix.c.SharedPrefs;
import com.evtatix.e.DeviceInfo;
import com.evtatix.e.EventIds;
import com.evtatix.ui.VIPExchangeActivity;
import com.telvozo.SdkInitializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 展示积分的界面
public class PointsDetail extends Activity implements View.OnClickListener {

	String logTag = "PointsDetail";
	
	// 控件
	Button appWallButton, aliPayButton; //分别为应用墙和支付宝兑换
	LinearLayout loadingLayout, refreshLayout;

	ImageView vipImage;
	TextView userIdText, accountText, pointsValueText, pointsText, hintText;
	private Button rulesButton;
	
	/**
	 * User id shown by the last updateUserInfo call; it stays null until the first onResume, so
	 * checkUserChanged cannot refetch before then.
	 */
	String lastUserId;

	// handler
	Handler accountHandler = new AccountHandler(this);
	Handler balanceHandler = new BalanceHandler(this);
	
	

	// 获取积分
	private void fetchPoints() {
		// Hides the refresh control so it cannot start another request while this one is loading.
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);

		// 尝试从本地读取用户信息，没有就从AppDataStore读取
		Map<String, String> parameters = new HashMap<String, String>(); //声明post的东西
		String loginInfo = SharedPrefs.a(this, "KEY_LOGININFO"); //从本地读取
		AppLog.d(logTag, loginInfo+"");
		// Stored login JSON wins. All three keys are read before any is put, so a JSONException
		// from a missing key leaves the map with none of them.
		if (!"".equals(loginInfo)) {
			try {
				JSONObject json = new JSONObject(loginInfo);
				String openId = json.getString("KEY_OPENID");
				String userId = json.getString("KEY_USERID");
				int loginType = json.getInt("KEY_LOGINTYPE");
				parameters.put("userId", userId);
				parameters.put("openid", openId);
				parameters.put("loginType",
						String.valueOf(loginType));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Fallback when nothing is stored: the in-memory userId is skipped only when it is
			// exactly the empty string.
			if (!"".equals(AppDataStore.a(this).a().get("userId"))) {
				parameters.put("userId", (String) AppDataStore.a(this)
						.a().get("userId"));
			}
		}

		parameters.put("deviceId", DeviceInfo.a(this));
		parameters.put("imei", DeviceInfo.c(this));
		// The mac field carries the value with every colon removed, e.g. "aa:bb" goes out as
		// "aabb".
		parameters.put("mac", DeviceInfo.b(this).replace(":", ""));
		parameters.put("", "0");

		// The request runs on its own thread, so this method returns at once without waiting for
		// the points.
		PointsRequestThread requestThread = new PointsRequestThread(this, parameters);
		requestThread.start();
	}

	// 显示消息的简单方法
	private void showMessage(String msg) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setTitle("");
		dialogBuilder.setPositiveButton("", null);
		dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);

		dialogBuilder.setMessage(msg);
		dialogBuilder.show();
	}

	// 开启后台更新线程
	private void startUpdateThread() {
		Thread updateThread = new Thread(new PointsUpdateThread(this));
		updateThread.start();
	}
	
	// 更新按钮的显示情况
	private void updateButtonVisibility() {
		// Each exchange button is hidden with INVISIBLE rather than GONE, so it keeps its space in
		// the layout.
		if (AppDataStore.a(this).a("isAppWallOpened")) {
			appWallButton.setVisibility(Button.VISIBLE);
		} else {
			appWallButton.setVisibility(Button.INVISIBLE);
		}

		if (AppDataStore.a(this).a("isALiPayOpened")) {
			aliPayButton.setVisibility(Button.VISIBLE);
		} else {
			aliPayButton.setVisibility(Button.INVISIBLE);
		}

		// Every call also starts a PointsUpdateThread, so each onResume launches one background
		// update.
		startUpdateThread();
	}
	
	// 判断用户是否存在变化
	private void checkUserChanged() {
		String userId = (String) AppDataStore.a(this).a().get("userId");
		
		// 如果用户不一致了，更新积分
		if(userId != null && lastUserId != null
				&& !lastUserId.equals(userId)) {
			fetchPoints();
		}
	}
	
	// 刷新V标识的显示情况
	private void refreshVipStatus() {
		// A refresh thread starts only when DeviceInfo.e rejects the stored vipDailyRefresh value
		// and DeviceInfo.f(this) passes. In every other case the badge is set at once from the
		// stored isVIP flag.
		String vipDailyRefresh = AppDataStore.a(this).b("vipDailyRefresh");
		if(!DeviceInfo.e(vipDailyRefresh)) {
			if(DeviceInfo.f(this)) {
				startVipRefreshThread();
			} else {
				setVipImage();
			}
		} else {
			setVipImage();
		}
	}
	
	// 设置VIP状态标识的图片
	private void setVipImage() {
		if(AppDataStore.a(this).a("isVIP")) {
			vipImage.setImageResource(R.drawable.status_vip);
		} else {
			vipImage.setImageResource(R.drawable.status_novip);
		}
	}
	
	// 刷新VIP信息的线程
	private void startVipRefreshThread() {
		Thread vipRefreshThread = new Thread(new VipRefreshThread(this));
		vipRefreshThread.start();
	}

	/**
	 * Reads the user map afresh on each call. An empty value shows as "--" in the id, account and
	 * points fields, while pointsText shows the raw balance even when it is empty. Colours follow
	 * the same empty test: default when empty, blue for a filled account and orange for a filled
	 * balance. The id always takes the default colour. Storing lastUserId here is what lets
	 * checkUserChanged detect a switch of user later.
	 */
	final void updateUserInfo() {
		HashMap<String, String> userInfo = AppDataStore.a(this).a();
		String userId = userInfo.get("userId");
		String account = userInfo.get("");
		String balance = userInfo.get("points");
		
		lastUserId = userId;

		userIdText.setText(userId.equals("") ? "--" : userId);
		accountText.setText(account.equals("") ? "--" : account);
		pointsValueText.setText(balance.equals("") ? "--" : balance);
		pointsText.setText(balance);
		
		userIdText.setTextColor(getResources().getColor(R.color.defaultColor));
		
		if(account.equals("")) {
			accountText.setTextColor(getResources().getColor(R.color.defaultColor));
		} else {
			accountText.setTextColor(getResources().getColor(R.color.highlightColorBlue));
		}
		
		if(balance.equals("")) {
			pointsValueText.setTextColor(getResources().getColor(R.color.defaultColor));
		} else {
			pointsValueText.setTextColor(getResources().getColor(R.color.highlightColorOrange));
		}
	}
	
	// 进入供应商购买界面
	final void openBuy() {
		MobclickAgent.onEvent(this, EventIds.p);
		Intent startActivityIntent = new Intent();
		startActivityIntent.setClass(this, BuySiler.class);
		startActivity(startActivityIntent);
	}

	/**
	 * Single-choice dialog with two items and the first one preselected; the pick goes to
	 * ChoiceListener, which holds this activity.
	 */
	private void showChoiceDialog() {
		
		//下拉列表的默认选项
		int defaultItem = 0;
		
		AlertDialog.Builder myDialog = new AlertDialog.Builder(PointsDetail.this);
		myDialog.setTitle("");
		myDialog.setIcon(android.R.drawable.ic_dialog_info);
		final String[] items = new String[] { "", "" };
		myDialog.setSingleChoiceItems(items, defaultItem,new ChoiceListener(this));
		myDialog.setNegativeButton("", null).create().show();
	}
	
	/**
	 * Builds the account-sync request, with userId as a Long and the saved account version as an
	 * Integer, and starts AccountSyncThread with it.
	 */
	private void syncAccount() {
		Map<String,Object> parameters = new HashMap<String, Object>();
		
		// 尝试从本地读取用户id，没有就从内存读取
		String loginInfo = SharedPrefs.a(this, "KEY_USERID");
		AppLog.d(logTag, "读取到本地accountUpdatezhanghao"+ loginInfo);
		if (!"".equals(loginInfo)) {
			try {
				JSONObject json = new JSONObject(loginInfo);
				String userId = json.getString("KEY_USERID");
				parameters.put("userId", Long.valueOf(userId));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (!"".equals(AppDataStore.a(this).a().get("userId"))) {
				parameters.put("userId", Long.valueOf((String) AppDataStore.a(this).a().get("userId")));
			}
		}

		
		//尝试读取本地保存的帐户版本号
		String accountVersion=SharedPrefs.a(this,"clientAccountsVersion");
		// With no saved version the request sends 5. Otherwise the saved string is parsed, e.g.
		// "7" sends 7.
		parameters.put("accountVersion", Integer.valueOf("".equals(accountVersion) ? "5" : accountVersion));
		
		parameters.put("", 0);

		AccountSyncThread requestThread = new AccountSyncThread(this, parameters);
		requestThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Refresh:
			// "刷新"按钮点击后，刷新积分
			MobclickAgent.onEvent(this, EventIds.n);
			// Refresh reloads both points and account data. The two requests run on separate
			// threads and may finish in either order.
			fetchPoints();
			syncAccount();
			break;
		case R.id.btnAliPayExchange:
			// 支付宝兑换点击
			showChoiceDialog();
			break;
		case R.id.btn_XianBurang:
			Intent intent = new Intent(this, IntegralDetail.class);
			startActivity(intent);
			break;
		case R.id.btnAppWallExchange:  // 应用墙
			MobclickAgent.onEvent(this, EventIds.o);
			showExchangeDialog();
			break;
		case R.id.lal_rule:
			MobclickAgent.onEvent(this, EventIds.q);
			Intent intent_rule = new Intent();
			intent_rule.setClass(this, RuleDescription.class);
			startActivity(intent_rule);
			// Only the rules screen opens with the slide transition.
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		default:
			break;
		}

	}
	
	public void goToVIP(View view) {
		// Request code 1 pairs with the check in onActivityResult.
		startActivityForResult(new Intent(PointsDetail.this, VIPExchangeActivity.class), 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Points are refetched only when VIPExchangeActivity returns result code 1 for request 1.
		// Any other result, such as a back press, leaves the display unchanged.
		if(resultCode == 1 && requestCode == 1) {
			fetchPoints();
		}
	} 
	
	private void showExchangeDialog() {
		
		//下拉列表的默认选择
		int defaultItem = 0;
		
		// The button stays unclickable while the dialog is open. The no-user path re-enables it
		// right after its message, while the dialog path leaves it disabled here and attaches
		// dismiss and cancel listeners.
		appWallButton.setClickable(false);

		// An empty userId means nobody is signed in, so a message replaces the four-option dialog.
		if ("".equals(AppDataStore.a(this).a().get("userId"))) {
			showMessage("");
			appWallButton.setClickable(true);
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PointsDetail.this);

			dialogBuilder.setTitle("");
			dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
			final String[] items = new String[] { "", "", "", "" };
			dialogBuilder.setSingleChoiceItems(items, defaultItem, new ExchangeChoiceListener(this));
			dialogBuilder.setNegativeButton("", null);
			AlertDialog exchangeDialog = dialogBuilder.create();
			// Both listeners are set, so either way of closing the dialog reaches a handler that
			// holds this activity.
			exchangeDialog.setOnDismissListener(new ExchangeDismissListener(this));
			exchangeDialog.setOnCancelListener(new ExchangeCancelListener(this));

			exchangeDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_detail);

		appWallButton = (Button) findViewById(R.id.btnAppWallExchange);
		rulesButton = (Button) findViewById(R.id.lal_rule);

		aliPayButton = (Button) findViewById(R.id.btnAliPayExchange);

		loadingLayout = (LinearLayout) findViewById(R.id.linLoading);
		// The refresh control is a LinearLayout rather than a Button; onClick matches it by the
		// btn_Refresh id.
		refreshLayout = (LinearLayout) findViewById(R.id.btn_Refresh);

		vipImage = (ImageView) findViewById(R.id.vip_status);
		vipImage.setImageResource(R.drawable.status_novip);

		userIdText = (TextView) findViewById(R.id.smsconduct);
		accountText = (TextView) findViewById(R.id.accountNo);
		pointsValueText = (TextView) findViewById(R.id.integralNumBefore);
		pointsText = (TextView) findViewById(R.id.txtIntegralNum);
		hintText = (TextView) findViewById(R.id.txtIntegralHint);

		aliPayButton.setOnClickListener(this);
		appWallButton.setOnClickListener(this);
		rulesButton.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		
		// The first fetch runs here. onResume follows, and since lastUserId is still null it does
		// not repeat the fetch.
		fetchPoints();

		SdkInitializer.init(this, "");

	}

	@Override
	protected void onDestroy() {
		// Closes the AppConnect instance for this context before the activity is torn down.
		AppConnect.getInstance(this).close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order matters here: checkUserChanged compares against lastUserId before updateUserInfo
		// overwrites it.
		MobclickAgent.onEvent(this, EventIds.l);

		// 用户变化时刷新积分
		checkUserChanged();
		
		// 更新各个按钮的显示状态
		updateButtonVisibility();
		
		// 刷新用户的VIP信息
		refreshVipStatus();
		
		updateUserInfo();
	}

}
