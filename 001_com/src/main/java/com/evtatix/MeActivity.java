/*
 * Shows the user's own page: login state, user id, level, points and VIP badge, with buttons
 * leading to login, level, points, red-packet, order and VIP screens. onCreate inflates the layout
 * and wires the click handlers. Each onResume sets the login label and VIP image from stored
 * flags, starts a points refresh when the cached user id differs from the one recorded at the
 * previous resume, then redraws id, level and points. A refresh puts the refresh row into a
 * loading state and hands a token, user id and time map to a new PointsRefreshTask thread.
 */
package com.evtatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.demo.sdk.WifiinSDK;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.IntegralDetailActivity;
import com.evtatix.ui.LevelDetailActivity;
import com.evtatix.ui.RedPaperActivity2;
import com.evtatix.ui.VIPExchangeActivity;
import com.evtatix.ui.goods.ConvertDetailActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;

import java.util.HashMap;
import java.util.Map;

public class MeActivity extends Activity implements View.OnClickListener{
	
	String tag="MeActivity";
	/**
	 * Refresh-row views looked up in initView; they stay null until onCreate has run, so
	 * earnsPoints and getUserInfo must not be called earlier.
	 */
	ImageView me_refresh_img=null;
	ProgressBar me_progressBar=null;
	TextView me_refresh_text=null;
	Handler refreshHandler = new RefreshHandler(MeActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();
		super.setContentView(R.layout.layout_me);
		
		// initView must follow setContentView, because every findViewById lookup needs the
		// inflated layout.
		initView();
		EventUtils.saveEvent(getApplicationContext(), "EnterMinePage",null);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Utils.queryBoolean(this, "user_loggedin"))
		{
			((TextView)findViewById(R.id.me_login_text)).setText(getString(R.string.str_hasLogin));	
		}
		else
		{
			((TextView)findViewById(R.id.me_login_text)).setText(getString(R.string.str_unbindAccountId));
		}
		MobclickAgent.onEvent(MeActivity.this, "EnterPoints");
		// refreshPoints has to run before getUserInfo, since getUserInfo overwrites oldUserId with
		// the current id and the comparison would then never see a change.
		refreshPoints();
		setVIPImgByLocalSP();
		MobclickAgent.onResume(getApplicationContext());
		getUserInfo();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(getApplicationContext());
		super.onPause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the VIP exchange screen. When it returns RESULT_OK, points are
		// refreshed.
		if(resultCode == RESULT_OK && requestCode == 1)
		{
			earnsPoints();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		me_refresh_img = (ImageView) findViewById(R.id.me_refresh_img);
		me_progressBar = (ProgressBar) findViewById(R.id.me_progressBar);
		me_refresh_text = (TextView) findViewById(R.id.me_refresh_text);
		findViewById(R.id.me_login).setOnClickListener(this);
		findViewById(R.id.me_refresh).setOnClickListener(this);
		findViewById(R.id.me_userId).setOnClickListener(this);
		findViewById(R.id.me_userLv).setOnClickListener(this);
		findViewById(R.id.me_userpoints).setOnClickListener(this);
		findViewById(R.id.me_userconvert).setOnClickListener(this);
		findViewById(R.id.me_vip_img).setOnClickListener(this);
		findViewById(R.id.me_userId_text).setOnClickListener(this);
		//红包引导页
		findViewById(R.id.me_redPaper).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.me_login:
			EventUtils.saveEvent(getApplicationContext(), "ClickLoginPageButton",null);
			MobclickAgent.onEvent(MeActivity.this,"ClickAccountLoginBtn");
			// The same stored flag that picks the login label in onResume decides whether the
			// logged-in screen or the login screen opens.
			if(Utils.queryBoolean(this, "user_loggedin"))
			{
				intent = new Intent(MeActivity.this,UserLoggedINActivity.class);
				startActivity(intent);
			}
			else
			{
				intent = new Intent(MeActivity.this, UserLogINActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.me_refresh:
			EventUtils.saveEvent(getApplicationContext(), "ClickRefreshPointsButton",null);
			MobclickAgent.onEvent(MeActivity.this,"ClickRefreshBtn");
			// A refresh starts only when gotoConnented returns true; otherwise the click just
			// records its two events.
			if(LogInDataUtils.gotoConnented(MeActivity.this))
			{
				earnsPoints();
			}
			
			
			break;
		case R.id.me_vip_img:
			EventUtils.saveEvent(getApplicationContext(), "ClickVipButton",null);
			intent = new Intent(MeActivity.this,VIPExchangeActivity.class);
			// Request code 1 is the value onActivityResult checks, so changing one means changing
			// the other.
			startActivityForResult(intent, 1);
			break;
		case R.id.me_userLv:
			EventUtils.saveEvent(getApplicationContext(), "ClickLevelButton",null);
			// A flag is stored under KEY_LVPOPSHOWING before the level screen opens; the points
			// button does the same with KEY_POPSHOWING.
			Utils.saveBoolean(this, "KEY_LVPOPSHOWING", true);
			startActivity(new Intent(MeActivity.this, LevelDetailActivity.class));
			break;
		case R.id.me_redPaper:
			EventUtils.saveEvent(getApplicationContext(), "ClickRedpaperButton",null);
			startActivity(new Intent(this, RedPaperActivity2.class));
			break;
		case R.id.me_userpoints:
			EventUtils.saveEvent(getApplicationContext(), "ClickPointsDetailButton",null);
			Utils.saveBoolean(this, "KEY_POPSHOWING", true);
			startActivity(new Intent(MeActivity.this, IntegralDetailActivity.class));
			break;
		case R.id.me_userconvert:
			EventUtils.saveEvent(getApplicationContext(), "ClickMinePageOrderDetailButton",null);
			startActivity(new Intent(MeActivity.this, ConvertDetailActivity.class));
			break;
		// Clicks on me_userId and me_userId_text, which initView also registers, end here and do
		// nothing.
		default:
			break;
		}
	}



	private void earnsPoints() {
		me_progressBar.setVisibility(View.VISIBLE);
		me_refresh_text.setText("刷新中...");
		me_refresh_img.setVisibility(View.INVISIBLE);
		Map map = new HashMap();
		map.put("token", Cache.getInstance().getToken(this));
		map.put("userId", Cache.getInstance().getUserId(this));
		map.put("time", DeviceInfoUtils.getSystemTime());
		// Each call creates and starts a new PointsRefreshTask; nothing here waits for it or stops
		// an earlier one.
		new PointsRefreshTask(MeActivity.this,map).start();
	}
	
	/**
	 * User id recorded by the last getUserInfo call; it starts at 0, so a first resume with id 0
	 * does not refresh, while one with id 5 does.
	 */
	private int oldUserId;
	
	final void setVIPImgByLocalSP()
	{
		if(Utils.queryBoolean(this, "isVIP"))
		{
			findViewById(R.id.me_vip_img).setBackgroundResource(R.drawable.me_vip);
		}
		else
		{
			findViewById(R.id.me_vip_img).setBackgroundResource(R.drawable.me_novip);
		}
	}
	
	/**
	 * 读取用户信息
	 */
	final void getUserInfo()
	{
		int userid = Cache.getInstance().getUserId(MeActivity.this);
		String intUserLevel = new StringBuilder(String.valueOf(Utils.queryInt(this, "level"))).toString();
		String intUserPoint = new StringBuilder(String.valueOf(Utils.queryInt(this, "points"))).toString();
		oldUserId = userid;
		
		((TextView)findViewById(R.id.me_userId_text)).setText(userid>0?new StringBuilder(String.valueOf(userid)).toString():"--");
		((TextView)findViewById(R.id.me_userLv_text)).setText(intUserLevel.equals("")?"--":intUserLevel);
		// Points go into the same text view that earnsPoints sets to the loading text, so this
		// call replaces that text.
		me_refresh_text.setText(intUserPoint.equals("")?"--":intUserPoint);
	}

	private void refreshPoints() {
		int id = Cache.getInstance().getUserId(MeActivity.this);
		// With oldUserId 5, an id of 5 does nothing, 7 starts a refresh, and -1 never does.
		if (id >= 0) {
			if(id!=oldUserId){
				earnsPoints();
			}
		}
	}
	/**
	 * 绑定到WIFIIN平台
	 */
	final void bindSDK()
	{
		int userId = Cache.getInstance().getUserId(MeActivity.this);
		// Binding happens only for a positive id that isBind reports as unbound, so repeated calls
		// for a bound id do nothing.
		if(userId>0 && !WifiinSDK.getInstance(getApplicationContext()).isBind(String.valueOf(userId))){
			WifiinSDK.getInstance(getApplicationContext()).memberBind("YOUR_WIFIIN_APP_KEY", String.valueOf(userId), new BindCallback(MeActivity.this));
		}
	}
	
	
}
