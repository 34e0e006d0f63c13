package com.evtatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.evtatix.callBackInterface.LinkStatusChange;
import com.evtatix.callBackInterface.OnClickNearHotBtnListener;
import com.evtatix.common.util.AppInfoUtils;
import com.evtatix.common.util.BDLocationUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.customview.MyGVOnItemClickListener;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.ShareMsgData;
import com.evtatix.entity.StatusData;
import com.evtatix.map.HotMapActivity;
import com.evtatix.net.ServerConnect;
import com.evtatix.receiver.ScanWiFiSignalReceiver;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.ShareUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.CheckInActivity;
import com.evtatix.ui.IntegralDetailActivity;
import com.evtatix.ui.LevelDetailActivity;
import com.evtatix.ui.MessageCenterActivity;
import com.evtatix.ui.RedPaperActivity2;
import com.evtatix.ui.TestSpeedActivity;
import com.evtatix.ui.VIPExchangeActivity;
import com.evtatix.ui.WifiChannelActivity;
import com.evtatix.ui.alipay.BuySilerActivity;
import com.evtatix.ui.goods.ConvertDetailActivity;
import com.evtatix.ui.goods.ConvertListActivity;
import com.evtatix.ui.goods.ConvertSelecteActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.ui.userlogin.UserLoggedINActivity;
import com.evtatix.view.AppMessage;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MainTabHostActivity extends TabActivity implements View.OnClickListener, LinkStatusChange, OnClickNearHotBtnListener {
	private String tag = "MainTabHostActivity";
	private TabHost tabHost = null;
	private Intent convert  = null;
	private TextView linkTxt  = null , 
					 trafficTxt = null, 
					 convertTxt = null, 
					 discoveryTxt = null;
	private ImageView linkIndicator = null, 
					  trafficIndicator = null, 
					  convertIndicator = null, 
					  discoveryIndicator = null;
	private LinearLayout drawer_lv_btn,
						 drawer_state_login,
						 drawer_wifiin_in;
	private RelativeLayout drawer_state_no_login;
	private ImageView drawer_vip_iv , drawer_head_icon , drawer_no_login_icon ;
	private TextView drawer_wifiin_lv,
					 drawer_wifiin_points,
					 drawer_wifiin_version,
					 drawer_wifiin_id;
	private DrawerLayout mDrawerLayout;
	public String whichTab = "";
	private AppMessage appMsg = null;
	private boolean isRemind = false;
	public static int unReadMsgCnt;
	
	private IWXAPI api = null;
	private Handler umengShareHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -5:
				Log.e(tag, "MainTabHostActivity ---> toShare() ---> umengSharefenxaing 中接口返回-5||-8");
				LogInDataUtils.clearLoginUserInfo(MainTabHostActivity.this);
				break;
			case 1:
				Log.e(tag, "分享成功 status = 1 ");
				Toast.makeText(MainTabHostActivity.this, getString(R.string.str_share_pass_success_title), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Log.e(tag, "分享失败 status = 0 " + msg.obj.toString() );
				break;
			case 100:
				toShare();
				break;
			case 200:
				Toast.makeText(MainTabHostActivity.this, getString(R.string.vip_exchange_error), Toast.LENGTH_SHORT).show();
				break;
			}
			return true;
		}

	});

	/**
	 * 更新时使用到的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			appMsg.cancelProgress();
			Map<String, Object> map = (HashMap<String, Object>) msg.obj;
			switch (msg.what) {
				case 0:
					if (map.containsKey("url")) {
						Utils.showUpdateAppDialog(MainTabHostActivity.this, (String) map.get("url"), (String) map.get("msg"));
						return;
					}
					appMsg.createDialog(MainTabHostActivity.this, (String) map.get("msg")).show();
					break;
				case 1:
					if (map.containsKey("url")) {
						Utils.showUpdateAppDialog(MainTabHostActivity.this, (String) map.get("url"), (String) map.get("msg"));
						return;
					}
					appMsg.createDialog(MainTabHostActivity.this, (String) map.get("msg")).show();
					break;
				case -99999:
					appMsg.createDialog(MainTabHostActivity.this, (String) map.get("msg")).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		BDLocationUtils.startBDLocationService(getApplicationContext());
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		setContentView(R.layout.layout_maintabhost);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		StatusBarCompat.initStatusForMain(this);
		convert = new Intent(this, ConvertListActivity.class);
		InitialTab();
		initView();
		Utils.saveBoolean(MainTabHostActivity.this, "unreadcount", true);
		showMessage();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		MyGVOnItemClickListener gview =new MyGVOnItemClickListener();
		gview.setOnClickNearHotListener(this);
		initRemind();
		ScanWiFiSignalReceiver.getInstance().setLooker(this);
		startAppEvent();
	}

    private void startAppEvent(){
        Log.i(tag, "==========startAppEvent==========");
        Map<String,Object> eventTagMap = new HashMap<>();
        eventTagMap.put("StartAppTime", DeviceInfoUtils.getSystemTime());
        EventUtils.saveEvent(getApplicationContext(),"StartApp",eventTagMap);
    }

    private void endAppEvent(){
        Log.i(tag, "==========endAppEvent==========");
        Map<String,Object> eventTagMap = new HashMap<>();
        eventTagMap.put("EndAppTime", DeviceInfoUtils.getSystemTime());
        EventUtils.saveEvent(getApplicationContext(),"EndApp",eventTagMap);
    }

	public void setCurrentTabByTag(String stringExtra){
		if(TextUtils.isEmpty(stringExtra)){
			return;
		}
		
		switch (stringExtra) {
		case "link":
			configLink();
			break;
		case "traffic":
			configTraffic();
			break;
		case "convert":
			configConvert();
			break;
		case "discovery":
			configDiscovery();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		unReadMsgCnt = 0;
		ScanWiFiSignalReceiver.getInstance().removLooker(this);
		super.onDestroy();
        //结束程序 保存事件
        endAppEvent();
		UMShareAPI.get(this).release();
	}

	private void initView(){
		linkTxt = (TextView) findViewById(R.id.link_txt);
		trafficTxt = (TextView) findViewById(R.id.traffic_txt);
		convertTxt = (TextView) findViewById(R.id.convert_txt);
		discoveryTxt = (TextView) findViewById(R.id.discovery_txt);

		linkIndicator = (ImageView) findViewById(R.id.link_indicator);
		trafficIndicator = (ImageView) findViewById(R.id.traffic_indicator);
		convertIndicator = (ImageView) findViewById(R.id.convert_indicator);
		discoveryIndicator = (ImageView) findViewById(R.id.discovery_indicator);

		findViewById(R.id.link).setOnClickListener(this);
		findViewById(R.id.traffic).setOnClickListener(this);
		findViewById(R.id.convert).setOnClickListener(this);
		findViewById(R.id.discovery).setOnClickListener(this);
		findViewById(R.id.action_icon).setOnClickListener(this);
		findViewById(R.id.action_detail).setOnClickListener(this);
		findViewById(R.id.action_filter).setOnClickListener(this);
		findViewById(R.id.action_ishare).setOnClickListener(this);
		findViewById(R.id.action_ishare).setVisibility(View.VISIBLE);
		findViewById(R.id.drawer_login_icon).setOnClickListener(this);
		findViewById(R.id.drawer_vip_iv).setOnClickListener(this);
		findViewById(R.id.drawer_now_connect_btn).setOnClickListener(this);
		findViewById(R.id.drawer_redpaper_btn).setOnClickListener(this);
		findViewById(R.id.drawer_exchange_btn).setOnClickListener(this);
		findViewById(R.id.drawer_update_btn).setOnClickListener(this);
		findViewById(R.id.drawer_more_btn).setOnClickListener(this);
		findViewById(R.id.drawer_remind_btn).setOnClickListener(this);
		
		mDrawerLayout =  (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_head_icon = (ImageView) findViewById(R.id.drawer_login_icon);
		drawer_vip_iv = (ImageView) findViewById(R.id.drawer_vip_iv);
		drawer_wifiin_lv = (TextView) findViewById(R.id.drawer_wifiin_lv);
		drawer_wifiin_points = (TextView) findViewById(R.id.drawer_wifiin_points);
		drawer_wifiin_version = (TextView) findViewById(R.id.drawer_wifiin_version);
		drawer_wifiin_id = (TextView) findViewById(R.id.drawer_wifiin_id);
		drawer_wifiin_in = (LinearLayout) findViewById(R.id.drawer_wifiin_in);
		drawer_lv_btn = (LinearLayout) findViewById(R.id.drawer_lv_btn);

		drawer_state_no_login = (RelativeLayout) findViewById(R.id.drawer_user_state_no_login);
		drawer_no_login_icon = (ImageView) findViewById(R.id.drawer_no_login_icon);
		drawer_no_login_icon.setOnClickListener(this);
		drawer_state_login = (LinearLayout) findViewById(R.id.drawer_user_state_login);
		mDrawerLayout.setDrawerListener(new DrawerEventListener());
		
		drawer_wifiin_in.setOnClickListener(this);
		drawer_lv_btn.setOnClickListener(this);
	}

	private void InitialTab(){
		tabHost.addTab(buildTabSpec("link", R.string.str_settings, R.drawable.icon, new Intent(this, WiFiinUIActivity.class)));
		tabHost.addTab(buildTabSpec("traffic", R.string.str_settings, R.drawable.icon, new Intent(this, TrafficActivity.class)));
		tabHost.addTab(buildTabSpec("convert", R.string.str_settings, R.drawable.icon, convert));
		tabHost.addTab(buildTabSpec("discovery", R.string.str_settings, R.drawable.icon, new Intent(this, DiscoveryActivity.class)));

		Intent vipIntent = new Intent(this, VIPExchangeActivity.class);
		vipIntent.putExtra("isByTabhost", true);
		tabHost.addTab(buildTabSpec("vip", R.string.str_settings, R.drawable.icon, vipIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return tabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_filter:
			if(whichTab.equals("convert")){
				EventUtils.saveEvent(getApplicationContext(),"ClickGoodsFilterButton",null);
				startActivityForResult(new Intent(this, ConvertSelecteActivity.class),0);
			}
			break;
		case R.id.action_icon:
			EventUtils.saveEvent(getApplicationContext(),"ClickSlideButton",null);
			DrawerLayout mDrawerLayout0 = (DrawerLayout) findViewById(R.id.drawer_layout);
			if(!mDrawerLayout0.isDrawerOpen(Gravity.LEFT)){
				EventUtils.saveEvent(getApplicationContext(),"EnterSlidePage",null);
				mDrawerLayout0.openDrawer(Gravity.LEFT);
			} else{
				mDrawerLayout0.closeDrawer(Gravity.LEFT);
			}
			break;
		case R.id.action_detail:
			if("convert".equals(whichTab) || "vip".equals(whichTab)){
				EventUtils.saveEvent(getApplicationContext(),"ClickGoodsPageOrderDetailButton",null);
				startActivity(new Intent(this, ConvertDetailActivity.class));
			}
			break;
		case R.id.action_ishare:
			closeWifiUIPop(false);
			EventUtils.saveEvent(getApplicationContext(),"ClickHomePageShareButton",null);
			String shareMessage = Utils.queryString(this,
					"share_message");
			if ((shareMessage != null) && (shareMessage.contains("target"))) {
				Log.d(tag, "本地存有分享内容 开启分享");
				toShare();
			} else {
				Log.d(tag, "本地没有分享内容 开始请求分享内容");
				getShareMsg(true);
			}
			break;
		case R.id.drawer_no_login_icon:
			EventUtils.saveEvent(getApplicationContext(),"ClickLoginPageButton",null);
			MobclickAgent.onEvent(this, "ClickAccountLoginBtn");
			if(!Utils.queryBoolean(this,"user_loggedin")){
				startActivity(new Intent(this, UserLogINActivity.class));
			}
			break;
		case R.id.drawer_login_icon:
			EventUtils.saveEvent(getApplicationContext(),"ClickLoginPageButton",null);
			MobclickAgent.onEvent(this, "ClickAccountLoginBtn");
			if(Utils.queryBoolean(this,"user_loggedin")){
				startActivity(new Intent(this, UserLoggedINActivity.class));
			}else{
				startActivity(new Intent(this, UserLogINActivity.class));
			}
			break;
		case R.id.drawer_vip_iv:
			EventUtils.saveEvent(getApplicationContext(),"ClickVipButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				//VIP兑换界面
				startActivityForResult(new Intent(this, VIPExchangeActivity.class),3);
			}
			
			break;
		case R.id.drawer_lv_btn:
			EventUtils.saveEvent(getApplicationContext(),"ClickLevelButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				Utils.saveBoolean(this, "KEY_LVPOPSHOWING", true);
				startActivity(new Intent(this, LevelDetailActivity.class));
			}
			
			break;
		case R.id.drawer_wifiin_in:
			EventUtils.saveEvent(getApplicationContext(),"ClickPointsDetailButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				Utils.saveBoolean(this, "KEY_POPSHOWING", true);
				startActivity(new Intent(this, IntegralDetailActivity.class));
			}
			
			break;
		case R.id.drawer_redpaper_btn:
			EventUtils.saveEvent(getApplicationContext(),"ClickRedpaperButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				startActivity(new Intent(this, RedPaperActivity2.class));
			}
			break;
		case R.id.drawer_exchange_btn:
			EventUtils.saveEvent(getApplicationContext(),"ClickMinePageOrderDetailButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				startActivity(new Intent(this, ConvertDetailActivity.class));
			}
			
			break;
		case R.id.drawer_update_btn:
			EventUtils.saveEvent(getApplicationContext(),"ClickClientUpdateButton",null);
			Map<String,Object> params = new HashMap<>();
			params.put("os", String.valueOf(0));
			params.put("clientVersion", AppInfoUtils.getAppVersion(this));
			params.put("time", DeviceInfoUtils.getSystemTime());
			check(params);
			break;
		case R.id.drawer_more_btn:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.drawer_remind_btn:
			changeRemind();
			break;
		case R.id.link:
			Utils.uploadSmsPhone(this);
			configLink();
			break;
		case R.id.traffic:
			Utils.uploadSmsPhone(this);
			configTraffic();
			break;
		case R.id.convert:
			EventUtils.saveEvent(getApplicationContext(),"ClickGoodsPageButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				Utils.uploadSmsPhone(this);
				configConvert();
			}
			
			break;
		case R.id.discovery:
			EventUtils.saveEvent(getApplicationContext(),"ClickDiscoveryPageButton",null);
			Utils.uploadSmsPhone(this);
			configDiscovery();
			break;
		default:
			break;
		}
	}

	/**
	 * wifi连接
	 */
	private void configLink(){
		linkTxt.setAlpha(1);
		trafficTxt.setAlpha((float)0.5);
		convertTxt.setAlpha((float)0.5);
		discoveryTxt.setAlpha((float)0.5);
		
		linkIndicator.setVisibility(View.VISIBLE);
		trafficIndicator.setVisibility(View.GONE);
		convertIndicator.setVisibility(View.GONE);
		discoveryIndicator.setVisibility(View.GONE);
		
		findViewById(R.id.action_filter).setVisibility(View.GONE);
		findViewById(R.id.action_detail).setVisibility(View.GONE);
		findViewById(R.id.action_ishare).setVisibility(View.VISIBLE);
		whichTab = "link";
		tabHost.setCurrentTabByTag("link");
	}
	
	/**
	 * 上网流量
	 */
	private void configTraffic(){
		linkTxt.setAlpha((float)0.5);
		trafficTxt.setAlpha((float)1);
		convertTxt.setAlpha((float)0.5);
		discoveryTxt.setAlpha((float)0.5);
		
		linkIndicator.setVisibility(View.GONE);
		trafficIndicator.setVisibility(View.VISIBLE);
		convertIndicator.setVisibility(View.GONE);
		discoveryIndicator.setVisibility(View.GONE);
		
		findViewById(R.id.action_filter).setVisibility(View.GONE);
		findViewById(R.id.action_detail).setVisibility(View.GONE);
		findViewById(R.id.action_ishare).setVisibility(View.VISIBLE);
		whichTab = "traffic";
		tabHost.setCurrentTabByTag("traffic");
	}
	
	/**
	 * 兑换
	 */
	private void configConvert(){
		linkTxt.setAlpha((float)0.5);
		trafficTxt.setAlpha((float)0.5);
		convertTxt.setAlpha((float)1);
		discoveryTxt.setAlpha((float)0.5);
		
		linkIndicator.setVisibility(View.GONE);
		trafficIndicator.setVisibility(View.GONE);
		convertIndicator.setVisibility(View.VISIBLE);
		discoveryIndicator.setVisibility(View.GONE);
		
		findViewById(R.id.action_filter).setVisibility(View.VISIBLE);
		findViewById(R.id.action_detail).setVisibility(View.VISIBLE);
		findViewById(R.id.action_ishare).setVisibility(View.GONE);
		
		if (Utils.queryBoolean(this, "isOpenVipPage")) {
			whichTab = "convert";
			tabHost.setCurrentTabByTag("convert");
		} else {
			whichTab = "vip";
			tabHost.setCurrentTabByTag("vip");
		}
	}
	
	/**
	 * 热点地图
	 */
	private void configDiscovery(){
		MobclickAgent.onEvent(MainTabHostActivity.this, "ClickMapBtn");
		linkTxt.setAlpha((float)0.5);
		trafficTxt.setAlpha((float)0.5);
		convertTxt.setAlpha((float)0.5);
		discoveryTxt.setAlpha((float)1);
		
		linkIndicator.setVisibility(View.GONE);
		trafficIndicator.setVisibility(View.GONE);
		convertIndicator.setVisibility(View.GONE);
		discoveryIndicator.setVisibility(View.VISIBLE);
		
		findViewById(R.id.action_filter).setVisibility(View.GONE);
		findViewById(R.id.action_detail).setVisibility(View.GONE);
		findViewById(R.id.action_ishare).setVisibility(View.GONE);
		whichTab = "discovery";
		tabHost.setCurrentTabByTag("discovery");
	}

	/**
	 * 调用友盟、微信分享
	 */
	private void toShare() {
		new ShareUtils().uMengShare(this, new ShareUtils.UMShareCallBack() {

			@Override
			public void share(final Map<String, Object> params) {
				new Thread() {
					@Override
					public void run() {
						Message addMSG = umengShareHandler.obtainMessage();
						
						Map<String, String> temp = new ServerConnect().share(params);
						if ((temp != null) && (temp.containsKey("status"))) {
							addMSG.what = Integer.parseInt(temp.get("status"));
							if("0".equals(temp.get("status"))){
								addMSG.obj = "分享出错啦";
							}
						} else {
							addMSG.what = 0;
							addMSG.obj = "分享出错啦";
						}
						umengShareHandler.sendMessage(addMSG);
					}
				}.start();
			}
		});
		MobclickAgent.onEvent(MainTabHostActivity.this, "ClickSNSShareBtn");
	}
	
	/**
	 * 开启关闭wifi通知栏提醒
	 */
	private void changeRemind(){
		isRemind = Utils.getPreferenceBoolean(this, "isCloseNotifyMsg", false);
		ImageView remindImg =  (ImageView) findViewById(R.id.drawer_remind_img);
		if (!isRemind) {  //关闭提醒完成
			isRemind = true;
			remindImg.setImageResource(R.drawable.drawer_remind_icon_off);
			EventUtils.saveEvent(getApplicationContext(),"ClickTurnOFFHotspotRemind",null);
		} else {
			EventUtils.saveEvent(getApplicationContext(),"ClickTurnOnHotspotRemind",null);
			isRemind = false;
			remindImg.setImageResource(R.drawable.drawer_remind_icon_on);
		}
		Utils.setPreferenceBoolean(this, "isCloseNotifyMsg", isRemind);
	}
	
	/**
	 * 初始化设置开启关闭wifi通知栏提醒
	 */
	private void initRemind(){
		isRemind = Utils.getPreferenceBoolean(this, "isCloseNotifyMsg", false);
		ImageView remindImg =  (ImageView) findViewById(R.id.drawer_remind_img);
		if (!isRemind){
			remindImg.setImageResource(R.drawable.drawer_remind_icon_on);
		} else{
			remindImg.setImageResource(R.drawable.drawer_remind_icon_off);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(MainTabHostActivity.this).onActivityResult(requestCode, resultCode, data); 
		switch(resultCode) {
	        case RESULT_OK:
	        	if(requestCode ==0){
	        		Bundle bundle=data.getBundleExtra("map");
	        		int  ident= bundle.getInt("categoryId");
		    		convert.putExtra("categoryId", ident);
		    		tabHost.setCurrentTabByTag("convert");
	        	} else if(requestCode ==1){
	            	Bundle bundle=data.getExtras();
	        		if(bundle!=null){
	        			tabHost.setCurrentTabByTag("discovery");
	        		}
	        	}else if(requestCode ==3){
					//VIP兑换送积分方法
					LogInDataUtils.earnsPoints(getApplicationContext());
					getUserInfo();
				}
	        	break; 
	        default:
	            break;
	    }
	}

	/**
	 * 检查最新版本
	 * 
	 * @param params
	 */
	private void check(final Map<String, Object> params) {
		if (appMsg == null) {
			appMsg = new AppMessage();
		}
		appMsg.showProgress(this, "正在检查更新...");
		new Thread() {
			@Override
			public void run() {
				android.os.Message addMSG = checkHandler.obtainMessage();
				Map<String, String> temp = new ServerConnect().checkVersion(params);
				if ((temp != null) && (temp.containsKey("status"))) {
					addMSG.what = Integer.parseInt(temp.get("status"));
					addMSG.obj = temp;
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("msg", "检查失败！");
					addMSG.obj = map;
					addMSG.what = -99999;
				}
				checkHandler.sendMessage(addMSG);
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent i = getIntent();
		if (i != null) {
			setCurrentTabByTag(i.getStringExtra("ActivityUtils"));
			i.removeExtra("ActivityUtils");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//每天下载签到图片
		setOneDayRequest();
		showMessage();
		if(Utils.isLogin(this)){
			long unreadLastTime = Utils.getPreferenceLong(this, "unreadLastTime", 0);
			unreadLastTime += (1000*60*5*60);
			//如果上次查询未读消息时间+5小时小于现在时间，才执行查询
			if(unreadLastTime < System.currentTimeMillis()){
				getUnRedMsg();
				Utils.setPreferenceLong(this, "unreadLastTime", System.currentTimeMillis());
			}else{
				Log.e(tag, "==============没有超过5小时，不访问未读消息数。===============");
			}
		}
		drawer_wifiin_version.setText("3.6.24.10");
		getUserInfo();

        MobclickAgent.onResume(getApplicationContext());
		
		getShareMsg(false);
	}

	private void getShareMsg(final boolean showToast) {
		if (Utils.queryBoolean(this, "shareMsg")) {
			Log.d(tag, "开启子线程请求分享内容");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message addMSG = umengShareHandler.obtainMessage();
					try {
						final ServerConnect serverConnect = new ServerConnect();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("time", DeviceInfoUtils.getSystemTime());
						ShareMsgData temp = serverConnect.getShowMsg(params);
						if ((temp != null) && (temp.getStatus() == 1) && (temp.getFields() != null)
								&& (temp.getFields().getInfo() != null) && (temp.getFields().getInfo().size() > 0)) {
							String json = WifiinJsonUtils.ObjToJson(temp.getFields().getInfo());
							Utils.saveString(MainTabHostActivity.this, "share_message",json);
							Utils.saveBoolean(MainTabHostActivity.this,
									"shareMsg", false);
							Utils.saveLong(MainTabHostActivity.this,
									"dailyShareMsg", System.currentTimeMillis());
							addMSG.what = 100;
						} else {
							addMSG.what = 200;
						}
						if (showToast) {
							umengShareHandler.sendMessage(addMSG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (showToast) {
							addMSG.what = 200;
							umengShareHandler.sendMessage(addMSG);
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(getApplicationContext());       // 友盟统计页面
		super.onPause();
	}
	
	private void getUnRedMsg(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("token", Cache.getInstance().getToken(getApplicationContext()));
					params.put("userId", Cache.getInstance().getUserId(getApplicationContext()));
					params.put("time", DeviceInfoUtils.getSystemTime());
					final ServerConnect serverConnect = new ServerConnect();
					ServiceData serviceData = serverConnect.unReadMsgCount(params);
					if(serviceData!=null){
						if ((1 == serviceData.getStatus())
								&& (serviceData.getFields().getUnread() > 0)) {
							unReadMsgCnt = serviceData.getFields().getUnread();
							Utils.saveBoolean(MainTabHostActivity.this,
									"unreadcount", false);
						}else{
							unReadMsgCnt =0;
						}
					}else{
						unReadMsgCnt =0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(tag, e.toString());
					unReadMsgCnt =0;
				}finally{
					Utils.saveInt(MainTabHostActivity.this, "0", unReadMsgCnt);
				}
			}
		}).start();
	}

	private void setOneDayRequest(){
		if(!Utils.isToday(Utils.queryLong(this,"dailyShareMsg"))){
			Utils.saveBoolean(this, "shareMsg", true);
			Utils.loadCheckInImage();
		}
	}
	
	private void showMessage(){
		StatusData sd = StatusData.getInstance(this);
		if(sd.getStatus() == -115){
			AppMessage ap = new AppMessage();
			ap.createDialog(this, sd.getMsg()).show();
		}else if(sd.getStatus() == -118){
			AppMessage ap = new AppMessage();
			ap.createDialog(this, sd.getMsg()).show();
		}
		if("".equals(sd.getUrl()) || (sd.getUrl()==null)){
			return ;
		}else{
			if(sd.getStatus() == -1){
				Utils.showUpdateAppDialog(this, sd.getUrl(), sd.getMsg());
			}else if(sd.getStatus() == 1){
				Utils.showUpdateAppDialog(this, sd.getUrl(), sd.getMsg());
			}
		}
	}

	@Override
	public void notifyChange(String ssid, int status) {
		((TextView) findViewById(R.id.drawer_now_connect)).setText(ssid);
	}

	@Override
	public void ClickNearHotBtn(String title) {
		if("签到".equals(title)){                    
			EventUtils.saveEvent(getApplicationContext(),"ClickCheckinPageButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				startActivity(new Intent(this, CheckInActivity.class));
			}
		}else if("附近热点".equals(title)){        
			EventUtils.saveEvent(getApplicationContext(),"ClickHotspotMapButton",null);
			MobclickAgent.onEvent(MainTabHostActivity.this, "ClickMapBtn");
			startActivity(new Intent(this, HotMapActivity.class));
		}else if("买银币".equals(title)){        
			EventUtils.saveEvent(getApplicationContext(),"ClickPurchaseCoinButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				MobclickAgent.onEvent(MainTabHostActivity.this, "ClickBuySilverBtn");
				startActivity(new Intent(this, BuySilerActivity.class));
			}
		} else if("WiFi测速".equals(title)){        
			EventUtils.saveEvent(getApplicationContext(),"ClickSpeedTestButton",null);
			TestSpeedActivity.actionStart(this);
		} else if("消息".equals(title)){        
			EventUtils.saveEvent(getApplicationContext(),"ClickMessagePageButton",null);
			if(!Utils.isLogin(MainTabHostActivity.this)){
				startActivity(new Intent(this, UserLogINActivity.class));
			}else{
				startActivity(new Intent(this, MessageCenterActivity.class));
			}
		} else if("WiFi分析".equals(title)){        
			EventUtils.saveEvent(getApplicationContext(),"ClickWiFiAnalyzerBtn",null);
			startActivity(new Intent(this, WifiChannelActivity.class));
		}
	}
	
	private void closeWifiUIPop(boolean isOpenNoteShare){
		LocalActivityManager lam = getLocalActivityManager();
		Activity runAct = lam.getActivity(tabHost.getCurrentTabTag());
		if (runAct != null) {
			if (runAct instanceof WiFiinUIActivity) {
				((WiFiinUIActivity) runAct).openNoteShare = isOpenNoteShare;
				if(!isOpenNoteShare)
					((WiFiinUIActivity) runAct).closeWiFiNote();
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(){
		int userId = Cache.getInstance().getUserId(getApplicationContext());
		if(userId <= 0){
			drawer_state_login.setVisibility(View.GONE);
			drawer_state_no_login.setVisibility(View.VISIBLE);
		}else{
			drawer_state_login.setVisibility(View.VISIBLE);
			drawer_state_no_login.setVisibility(View.GONE);
			String lv = String.valueOf(Utils.queryInt(this,"level"));
			String points = String.valueOf(Utils.queryInt(this,"points"));
			drawer_wifiin_id.setText(userId>0?String.valueOf(userId):"--");
			drawer_wifiin_lv.setText((lv.equals(""))?"--":lv);
			drawer_wifiin_points.setText((points.equals(""))?"--":points);
			if(Utils.queryBoolean(this,"isVIP")){
				drawer_vip_iv.setBackgroundResource(R.drawable.drawer_vip);
			}else{
				drawer_vip_iv.setBackgroundResource(R.drawable.drawer_vip_not);
			}
			if(Utils.queryBoolean(this,"user_loggedin")){
				drawer_head_icon.setBackgroundResource(R.drawable.drawer_head_icon_login);
			}else{
				drawer_head_icon.setBackgroundResource(R.drawable.drawer_head_icon);
			}
		}
	}
	private class DrawerEventListener implements DrawerLayout.DrawerListener{

		@Override
		public void onDrawerOpened(View arg0) {
			closeWifiUIPop(false);
			getUserInfo();
			EventUtils.saveEvent(getApplicationContext(),"ClickRefreshPointsButton",null);
			MobclickAgent.onEvent(MainTabHostActivity.this, "ClickRefreshBtn");
			//打开刷新积分
			if(Utils.isLogin(MainTabHostActivity.this)){
				LogInDataUtils.earnsPoints(getApplicationContext());
				getUserInfo();
			}
		}

		@Override
		public void onDrawerClosed(View arg0) {
			closeWifiUIPop(true);
		}

		@Override
		public void onDrawerSlide(View arg0, float arg1) {
		}

		@Override
		public void onDrawerStateChanged(int arg0) {
			
		}
		
	}
}
