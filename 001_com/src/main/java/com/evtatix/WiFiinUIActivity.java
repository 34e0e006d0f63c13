/*
 * Drives the home screen of a WiFi connection app. It shows a carousel of promoted apps, a grid of
 * feature modules and a list of scanned hotspots. A tap on a hotspot runs login and eligibility
 * checks (linkBefore), then link, which picks an SDK connect call by access-point type. The SDK
 * reports back through wifiinWifiCallback into connectProgress, connectSuccess and connectError,
 * which drive the step popup, password and SMS dialogs, and the optional share upload. State is
 * shared through the application's current WiFi point and several preference keys ("SMSAUTHTO",
 * "key_smsphoneloc"). The SMS path also involves a receiver, a countdown thread and the smsCodeRes
 * handler.
 */
package com.evtatix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.ListAdapter.WifiListAdapter;
import com.evtatix.callBackInterface.LinkStatusChange;
import com.evtatix.callBackInterface.MyIWifiinWifiCallback;
import com.evtatix.common.util.ActivityUtils;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.customview.FliperViewPager;
import com.evtatix.customview.ImageCycleView;
import com.evtatix.customview.ItemBean;
import com.evtatix.entity.Address;
import com.evtatix.entity.AppFlat;
import com.evtatix.entity.BDLocationData;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.StatusData;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.map.HotMapActivity;
import com.evtatix.receiver.SMSCodeReceiver;
import com.evtatix.receiver.ScanWiFiSignalReceiver;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.WithUmengShareActivity;
import com.evtatix.ui.userlogin.UserLogINActivity;
import com.evtatix.view.AppDialog;
import com.evtatix.view.AppMessage;
import com.evtatix.demo.entity.ShareWifiResult;
import com.evtatix.wifisdk.sdk.IWifiinShareCallback;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import java.util.ArrayList;
import java.util.List;

public class WiFiinUIActivity extends WithUmengShareActivity implements
		AdapterView.OnItemClickListener, LinkStatusChange {
	/**
	 * Static handle to the activity; set in both onCreate and onResume, so after a recreate it
	 * points at the newest instance.
	 */
	private static WiFiinUIActivity sssActivity = null;
	private String tag = WiFiinUIActivity.class.getSimpleName();
	private ImageView bg_img;
	private List<AppFlat> appFlatDatas = null;
	private View dividingLine;

	private ImageCycleView mAdView = null;
	private ArrayList<String> mImgUrlList = new ArrayList<String>();
	private ListView wifiListView;
	private WifiListAdapter wifiListAdapter = null;
	private PopupWindow popupWindow = null;
	/**
	 * Cleared when the user opens the detail screen from the bubble or from a connected locked
	 * hotspot, so the bubble stays off for the rest of this activity's life.
	 */
	public boolean openNoteShare = true;// 是否打开分享气泡
	/**
	 * Progress dialog helper used by connectSuccess and showShareResult; connectSuccess recreates
	 * it if it is null.
	 */
	private AppMessage amsg = new AppMessage();

	/**
	 * Receiver for the app's own home-page broadcasts; registered on the application context in
	 * initView and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = null;
	/**
	 * Callback passed to every SDK connect call; fetched again in onResume and released in
	 * onDestroy for this activity.
	 */
	public MyIWifiinWifiCallback wifiinWifiCallback;

	/**
	 * Returns the activity last seen in onCreate or onResume, or null before the first one.
	 */
	public static WiFiinUIActivity getInstance() {
		return sssActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, since initView looks up every view by id.
		super.setContentView(R.layout.layout_wifiin_animator);
		wifiinWifiCallback = MyIWifiinWifiCallback.getInstance(this);
		initView();
		setLocalData2SlideView();
		// Registers the scan receiver and hands it this activity as a LinkStatusChange looker,
		// which is how notifyChange gets scan updates.
		ScanWiFiSignalReceiver.getInstance().registerScanWiFiReceiver(this);
		ScanWiFiSignalReceiver.getInstance().setLooker(this);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		sssActivity = this;
		Log.d(tag,
				"========================onCreate=============================");
	}

	@Override
	protected void onResume() {
		Log.i(tag, "onResume 方法执行");
		sssActivity = this;
		// Fetched again because onDestroy of another instance may have released the shared
		// callback.
		wifiinWifiCallback = MyIWifiinWifiCallback.getInstance(this);
		// Rebuilt on every resume so the check-in and message badges reflect the stored values
		// after returning from other screens.
		setData2FliperViewPager();

		// Copies the latest location fix into storage, so link and connectError can read it
		// through Utils.getBDLocation.
		Utils.saveBDLocation(this.getApplicationContext(), BDLocationData
				.getInstance().getBdBDLocation());
		// Asks the scan receiver to notify its looker again, so the list is redrawn with the
		// current scan on return.
		ScanWiFiSignalReceiver.getInstance().notifyLooker();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "EnterWifiInfo");
		mAdView.startImageCycle();
		EventUtils.saveEvent(this.getApplicationContext(), "EnterHomePage",
				null);

		// 自动跳转分享界面开关
		WiFiPoint wp = ((WiFiinApplication) getApplication()).getCurrWiFi();

		// Re-runs the connection for a point still flagged for sharing, but only when the step
		// popup is not already showing, so an in-progress connection is not started twice.
		if (wp != null && wp.getIsNeedShare() == 1
				&& !StepPop.getInstance().getStepShowState()) {
			Log.i(tag, "wp.getIsNeedShare() == 1 开始进行分享链接");

			link(wp);
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.i(tag, "onStart 方法执行");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.i(tag, "onRestart 方法执行");

		super.onRestart();
	}

	@Override
	protected void onPause() {
		Log.i(tag, "onPause 方法执行");
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the carousel and hides the share bubble while the screen is not visible; onResume
		// restarts the carousel.
		mAdView.pushImageCycle();
		closeWiFiNote();
	}

	@Override
	protected void onStop() {
		Log.i(tag, "onStop 方法执行");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(tag, "onDestroy 方法执行");
		super.onDestroy();
		// Must use the application context because initView registered mReceiver there;
		// unregistering on the activity context would not match.
		if (null != mReceiver) {
			this.getApplicationContext().unregisterReceiver(mReceiver);
		}
		// Drops any SMS receiver left by an unfinished countdown; releaseSmsReceiver only
		// unregisters it if it is still the current one.
		if (null != smsReciever) {
			releaseSmsReceiver(smsReciever);
		}
		// Detaches this activity from the scan receiver and SDK callback so they stop calling into
		// a destroyed screen.
		ScanWiFiSignalReceiver.getInstance().removLooker(this);
		MyIWifiinWifiCallback.release(this);
		mAdView.pushImageCycle();
	}

	private void initView() {
		// Finds the views, wires the hotspot list to its adapter and click handler, and registers
		// the broadcast receiver; it runs once from onCreate.
		dividingLine = findViewById(R.id.rl_wifi_list);
		bg_img = (ImageView) findViewById(R.id.no_wifi_point);

		mAdView = (ImageCycleView) findViewById(R.id.adView);

		wifiListView = (ListView) findViewById(R.id.wifi_list);
		wifiListAdapter = new WifiListAdapter(this);
		wifiListView.setAdapter(wifiListAdapter);
		wifiListView.setOnItemClickListener(this);

		wifiListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Hides the share bubble whenever the list is dragged or flung. When
						// scrolling stops at the top with a first item present, it is closed as
						// well.
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							if (wifiListView.getLastVisiblePosition() == (wifiListView
									.getCount() - 1)) {
							}

							if (wifiListView.getFirstVisiblePosition() == 0) {
								WiFiPoint wp0 = wifiListAdapter.getItem(0);
								if (wp0 != null) {
									if (wp0.getApType() == 10) {
										WiFiPoint wp1 = wifiListAdapter
												.getItem(1);
										if (wp1 == null || wp1.getApType() == 3
												|| wp1.getApType() == 2
												|| wp1.getApType() == 1) {
											closeWiFiNote();
										} else {
											closeWiFiNote();
										}

									} else if (wp0.getApType() == 3
											|| wp0.getApType() == 2
											|| wp0.getApType() == 1) {
										closeWiFiNote();
									} else {
										closeWiFiNote();
									}
								}
							}

							break;

						case SCROLL_STATE_TOUCH_SCROLL:
							closeWiFiNote();
							break;
						case SCROLL_STATE_FLING:
							closeWiFiNote();
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (firstVisibleItem == 0) {
							if (wifiListAdapter.getItem(0) != null) {
							}
						}
					}
				});

		// 首页图片、模块变化及绑定SDK的广播
		IntentFilter intentFt = new IntentFilter();
		// Image and module changes refresh the carousel and the module grid. WiFi-connected and
		// bind requests rebind the SDK, as handled in WifiinActionReceiver.
		intentFt.addAction("com.evtatix.IMAGE_CHANGED");
		intentFt.addAction("com.evtatix.MODULE_CHANGED");
		intentFt.addAction("com.evtatix.WIFI_CONNECTED");
		intentFt.addAction("com.evtatix.BIND_SDK_SERVER");
		// Kept in a field so onDestroy can unregister exactly this instance.
		mReceiver = new WifiinActionReceiver();
		// 注册广播
		this.getApplicationContext().registerReceiver(mReceiver, intentFt);
	}

	private void setData2FliperViewPager() {
		List<ItemBean> list = new ArrayList<ItemBean>();
		// images and titles are paired by index, so both arrays must keep the same length and
		// order; the loop walks images.length.
		int[] images = new int[] { R.drawable.hp_sign_in,
				R.drawable.hp_buy_points, R.drawable.hp_near_hot,
				R.drawable.hp_wifi_channel, R.drawable.hp_test_speed,
				R.drawable.hp_my_message };

		String[] titles = new String[] {
				getString(R.string.wifiinui_module_sign_in),
				getString(R.string.wifiinui_module_buy_points),
				getString(R.string.wifiinui_module_near_hot),
				getString(R.string.wifiinui_module_wifi_channel),
				getString(R.string.wifiinui_module_test_speed),
				getString(R.string.wifiinui_module_my_message) };
		for (int i = 0; i < images.length; i++) {
			ItemBean item = new ItemBean();
			item.setImgID(images[i]);
			item.setTxt1(titles[i]);
			item.setTxt2("");
			// Matches against a literal title, so the badge logic only fires when the string
			// resource resolves to exactly this text.
			if (titles[i].equals("签到")) {
				item.setTxtSubScript(false); // 设置角标状态为false
				long checkIn = Utils.queryLong(this,
						"dailyCheckIn");
				// The stored "dailyCheckIn" value is a time; if it is not today, the module shows
				// a plain badge without a count, inviting a check-in.
				boolean today = Utils.isToday(checkIn);
				if (!today) {
					item.setHasSubScript(true); // 设置是否有角标
					item.setTxtSubScript(false); // 设置角标状态
				}
			}
			if (titles[i].equals("消息")) {
				// Unread message count is read from the int stored under key "0". For example, a
				// stored 3 shows a badge with the number 3, and 0 or less shows none.
				int count = Utils.queryInt(this, "0");
				if (count > 0) {
					item.setHasSubScript(true); // 设置是否有角标
					item.setTxtSubScript(true); // 设置角标状态
					item.setCount(count); // 设置角标消息个数
				} else {
					item.setHasSubScript(false); // 设置是否有角标
					item.setTxtSubScript(false); // 设置角标状态
				}
			}
			list.add(item);
		}
		FliperViewPager  fvp = (FliperViewPager) findViewById(R.id.fliperViewPager);
		fvp.setData(list, 5f, 5);
	}

	private void setLocalData2SlideView() {
		// Builds the carousel from cached JSON under "appFlatDetail". It is used only when the
		// "key_homepagecarousel" flag is true and the payload parses with status 1 and a non-null
		// app list.
		String responseJson = Utils.queryString(this,
				"appFlatDetail");
		boolean isNeedCarousel = Utils.queryBoolean(this,
				"key_homepagecarousel");
		Log.i(tag, "取出缓存换量json:" + responseJson);

		appFlatDatas = new ArrayList<AppFlat>();
		if (responseJson != null && !"".equals(responseJson) && isNeedCarousel) {
			ServiceData serviceDatas = WifiinJsonUtils.JsonToObj(responseJson,
					ServiceData.class);
			if ((serviceDatas != null) && (serviceDatas.getFields() != null)
					&& (1 == serviceDatas.getStatus())
					&& (serviceDatas.getFields().getAppInfo() != null)) {
				appFlatDatas = serviceDatas.getFields().getAppInfo();
				if (appFlatDatas != null && appFlatDatas.size() > 0) {
					// Cleared before refilling because this method also runs again on each
					// IMAGE_CHANGED broadcast.
					mImgUrlList.clear();
					for (int i = 0; i < appFlatDatas.size(); i++) {
						// An entry with no image URLs still adds "" so that mImgUrlList and
						// appFlatDatas stay index-aligned. For example, three entries where the
						// second has no images give ["u1", "", "u3"], and a click at position 2
						// opens the third entry.
						String imgurl = "";
						AppFlat appFlatData = appFlatDatas.get(i);
						if (null != appFlatData
								&& null != appFlatData.getImgUrls()
								&& appFlatData.getImgUrls().size() > 0) {
							appFlatDatas.get(i).setImageUrl(
									appFlatData.getImgUrls().get(0));
							imgurl = appFlatData.getImgUrls().get(0);
						}

						mImgUrlList.add(imgurl);
					}
				}
			}
		}
		// With no usable cached entries, exactly one built-in entry and its bundled drawable are
		// shown, so the carousel is never empty.
		if (appFlatDatas.size() == 0) {
			AppFlat appFlatData = new AppFlat();
			appFlatData.setName("热点助手");
			appFlatData.setUrl("http://www.hotspot-portal.example");
			mImgUrlList.clear();
			appFlatDatas.clear();
			mImgUrlList.add("drawable://2130837610");
			appFlatDatas.add(appFlatData);
		}
		Log.i(tag, "设置换量banner数据");
		// Always true after the fallback above, so the carousel is always given a list.
		if (mImgUrlList.size() > 0)
			mAdView.setImageResources(mImgUrlList, mAdCycleViewListener);

	}

	/**
	 * Carousel callbacks: a click position is used directly as an index into appFlatDatas, which
	 * relies on the alignment kept by setLocalData2SlideView.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// Records the click event, then hands the matching app entry to ActivityUtils to start
			// its target.
			if (appFlatDatas.size() > 0) {
				Log.i(tag, "轮播广告被点击");
				EventUtils.saveEvent(getApplicationContext(),

				"ClickCarouselAdsButton", null);

				new ActivityUtils().toStartServerIntent(WiFiinUIActivity.this,
						appFlatDatas.get(position));
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	@Override
	public void notifyChange(String ssId, int statueMode) {
		// Mode 0 hides both the list and the empty-state image and shows only the open-WiFi
		// prompt. Any other mode rebuilds the list from the scan receiver's final result.
		if (statueMode == 0) { // 未打开wifi
			bg_img.setVisibility(View.GONE);
			wifiListView.setVisibility(View.GONE);
			findViewById(R.id.open_wifi).setVisibility(View.VISIBLE);
			closeWiFiNote();
		} else {
			findViewById(R.id.open_wifi).setVisibility(View.GONE);
			List<WiFiPoint> appList = new ArrayList<WiFiPoint>();
			// Copied into a new list so inserting the placeholder below does not change the
			// receiver's own result list.
			appList.addAll(ScanWiFiSignalReceiver.getInstance()
					.getFinalResult());
			// With no hotspots found, GPS off and API 23 or later, the no-GPS hint is shown, since
			// scans there can come back empty without location. In every other case the image
			// stays hidden.
			if (appList.size() <= 0) {
				// 没有搜索到WIFI热点，并且未打开GPS，引导用户打开。
				if (!DeviceInfoUtils.getGPSState(this) && Build.VERSION.SDK_INT >= 23) {
					bg_img.setImageResource(R.drawable.note_no_gps);
					bg_img.setVisibility(View.VISIBLE);
				} else {
					bg_img.setImageResource(R.drawable.note_no_wifi);
					bg_img.setVisibility(View.GONE);
				}
			} else {
				bg_img.setVisibility(View.GONE);
			}
			// 没有运营商wifi时，拼接一个（陪伴）运营商wifi的数据到数据列表
			boolean isOperatorsWifi = isOperatorsWifi(appList);

			// When no type-1 entry is in the scan, a type-10 placeholder goes to index 0. For
			// example, a scan of [type 3, type 4] becomes [type 10, type 3, type 4] and the
			// adapter gets isOperatorsWifi = false.
			wifiListView.setVisibility(View.VISIBLE);
			if (!isOperatorsWifi) {
				WiFiPoint wp = new WiFiPoint();
				wp.setApType(10);// 陪伴条目类型，运营商wifi.
				appList.add(0, wp);
			}

			// ssId tells the adapter which network is currently linked; onItemClick later reads it
			// back through getLinkWiFiName.
			wifiListAdapter.setData(appList, ssId, isOperatorsWifi);
			wifiListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {

		// The tapped point becomes the application's current WiFi before any check. The connect,
		// share and error handlers all read it back from there, so it may be null if the adapter
		// returned none.
		final WiFiPoint wp = wifiListAdapter.getItem(position);
		((WiFiinApplication) getApplication()).setCurrWiFi(wp);
		String ssId = wifiListAdapter.getLinkWiFiName();
		// An already connected point skips login and linking and goes straight to the timer
		// screen, carrying the point as "wifiResult".
		if ((wp != null) && (wp.getConnect() == 1)) {
			Log.i(tag, "==========item" + wp.toString());

			EventUtils.saveEvent(this.getApplicationContext(),

			"ClickConnectedWiFiButton", null);

			Log.i((tag), "如果点击的是一个已经链接上的热点");

			// For a type-4 point while the scan receiver's linkStatus is 2, the share bubble is
			// closed and disabled for this activity.
			if (wp.getApType() == 4
					&& ScanWiFiSignalReceiver.linkStatus == 2) {
				closeWiFiNote();
				openNoteShare = false;
			}
			Intent intent = new Intent(getApplicationContext(),
					TimerTaskActivity.class);
			intent.putExtra("wifiResult", wp);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_out_left);
		} else {
			//判断是否已经登录
			if (!Utils.isLogin(this)) {
				// Unconnected points require login first; the tap is dropped after opening the
				// login screen, so the user must tap again.
				Intent intent = new Intent(this, UserLogINActivity.class);
				startActivity(intent);
				return;
			} else {
				Log.i(tag, "======onItemClick=============================");
				// 点击条目
				if (wp != null && position == 0 && wp.getApType() == 10) {
					// The placeholder row at position 0 offers a dialog whose confirm button opens
					// the hotspot map; it never starts a connection.
					final AppDialog dialog = new AppDialog(this);
					dialog.operatorsDialog(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(WiFiinUIActivity.this,HotMapActivity.class));
							dialog.dismissDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismissDialog();
						}
					});
				} else {
					// Logs the click analytics event before any further check, so it is recorded
					// even if the user later cancels.
					event(wp);
					// If the adapter reports another network already linked, the user must have a
					// positive user id and confirm the switch in showNotiy. With nothing linked,
					// the point goes straight to linkBefore.
					if (ssId != null && ssId.length() > 0) {// 已经链接其它热点
						if (Cache.getInstance().getUserId(this) <= 0) {
							Intent intent = new Intent(this,
									UserLogINActivity.class);
							startActivity(intent);
						} else {// 已经登录
							showNotiy(wp, view);
						}
					} else {
						linkBefore(wp);
					}
				}

			}
		}

		Log.i((tag), "======onItemClick=========被点击了====================");
	}

	/**
	 * Picks one analytics event per tap. A fixed set of known SSIDs is matched case-insensitively
	 * first; other unconnected points are then keyed by type 3, 4 or 5. Anything else records
	 * nothing.
	 */
	private void event(WiFiPoint wp) {
		if (wp != null) {
			if ("CMCC".equalsIgnoreCase(wp.getSsid())) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickCMCCButton", null);
			} else if ("CMCC-WEB".equalsIgnoreCase(wp.getSsid())) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickCMCC-WEBButton", null);
			} else if ("CMCC-edu".equalsIgnoreCase(wp.getSsid())) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickCMCC-eduButton", null);
			} else if ("ChinaNet".equalsIgnoreCase(wp.getSsid())) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickChinaNetButton", null);
			} else if ("ChinaNet-edu".equalsIgnoreCase(wp.getSsid())) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickChinaNet-eduButton", null);
			} else if ("ChinaUnicom".equalsIgnoreCase(wp.getSsid())) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickChinaUnicomButton", null);
			} else if (wp.getConnect() == 0 && wp.getApType() == 3) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickSharedWiFiButton", null);
			} else if (wp.getConnect() == 0 && wp.getApType() == 4) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickLockedWiFiButton", null);
			} else if (wp.getConnect() == 0 && wp.getApType() == 5) {
				EventUtils.saveEvent(this.getApplicationContext(),

				"ClickOpenWiFiButton", null);
			}
		}
	}

	/**
	 * Confirmation dialog before switching networks: the first button only closes it, and the
	 * second closes it and continues into linkBefore with the same point.
	 */
	private void showNotiy(final WiFiPoint wp, View view) {
		final AppDialog dialog = new AppDialog(this);
		dialog.showDialogStyle_3("提示", "已有可用WiFi，是否确认切换？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
						linkBefore(wp);
					}
				});
	}

	/**
	 * Non-null while the password dialog is open; showPswDialog builds a new dialog only when it
	 * is null, so repeated errors cannot stack dialogs.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Builds a password prompt for wp, with an optional note line (shown only when note is
	 * non-empty) and a share checkbox ticked by default. Confirming stores the password and share
	 * choice on wp and reconnects through link.
	 */
	private void showPswDialog(final WiFiPoint wp,String note) {
		try {
			View view = View.inflate(this, R.layout.layout_input_password, null);
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(this,
						R.style.customDialog).create();
				alertDialog.setCanceledOnTouchOutside(false);
				view.findViewById(R.id.wifi_category).setVisibility(View.GONE);
				if(note != null && note.length() > 0){
					view.findViewById(R.id.connect_msg_ll).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.connect_msg)).setText(note);
				}else{
					view.findViewById(R.id.connect_msg_ll).setVisibility(View.GONE);
				}
				((TextView) view.findViewById(R.id.password_title))
						.setText(wp.getSsid());
				final Button bt_cancel = (Button) view
						.findViewById(R.id.password_cancel);
				Button bt_ok = (Button) view.findViewById(R.id.password_ok);
				final EditText et_password = (EditText) view
						.findViewById(R.id.password_input);
				// The field starts in masked input type 129; the eye button below toggles between
				// 129 and 1.
				et_password.setInputType(129);
				final CheckBox box = (CheckBox) view
						.findViewById(R.id.password_box);
				box.setChecked(true);
				box.setVisibility(View.VISIBLE);

				bt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						alertDialog = null;
					}

				});

				bt_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String psw = et_password.getText().toString();
						// The checkbox result becomes wp's share flag (1 or 0). connectSuccess
						// later reads it to decide whether to upload the password as shared.
						boolean isShare = box.isChecked();

						Log.i(tag, "是否分享WIFI：" + isShare);

						wp.setPsk(psw);
						wp.setIsNeedShare(isShare ? 1 : 0);// 默认0:非分享密码链接
						link(wp);
						// Cleared after dismissal so the next call to showPswDialog builds a fresh
						// dialog for the new point.
						alertDialog.dismiss();
						wifiListView.setSelection(0);
						alertDialog = null;

					}
				});
				final ImageButton show_btn = (ImageButton) view
						.findViewById(R.id.password_look);
				// Each tap flips the field between plain and masked input and swaps the button
				// background to match; one tracks the current state, starting masked.
				show_btn.setOnClickListener(new View.OnClickListener() {
					private boolean one = true;

					@Override
					public void onClick(View v) {
						if (one) {
							one = false;
							et_password.setInputType(1);
							show_btn.setBackgroundResource(R.drawable.password_look_bg_press);
						} else {
							one = true;
							et_password.setInputType(129);
							show_btn.setBackgroundResource(R.drawable.password_look_bg_nomorl);
						}
						// After the input type changes, the selection is put back at the end of
						// the text so typing continues after the existing characters.
						CharSequence charSequence = et_password.getText();
						if (charSequence instanceof Spannable) {
							Spannable spanText = (Spannable) charSequence;
							Selection.setSelection(spanText,
									charSequence.length());
						}
					}
				});
				alertDialog.setView(view);
				alertDialog.show();
			}

		} catch (WindowManager.BadTokenException e) {
			// show() can throw this when the activity window is gone, for example if an SDK error
			// arrives after the screen closed; the dialog is then just skipped.
			Log.i(tag, "输入密码对话框展示失败");
		}
	}

	/**
	 * Connect without a phone number; only the type-2 branch of link uses one.
	 */
	private void link(WiFiPoint wp) {
		link(wp, "");
	}

	/**
	 * Shows the step popup, then starts the SDK connection that matches wp's type, passing the
	 * stored location and wifiinWifiCallback; progress and outcome arrive later through
	 * connectProgress, connectSuccess or connectError.
	 */
	private void link(WiFiPoint wp, String phone) {
		StepPop.getInstance().showPop(this);
		Address address = Utils.getBDLocation(this.getApplicationContext());
		WiFiinApplication wifiinApp = (WiFiinApplication) getApplication();
		Log.i(tag,
				"====================== link === wp.getApType():"
						+ wp.getApType()
						+ "===================================");
		// Type 1 goes through the SDK's generic connect using only the SSID and location, with a
		// fixed country name.
		if (wp.getApType() == 1) { // 判断是运营商
			Log.d(tag, "调用Wifiin SDK连接运营商wifi  ssid === " + wp.getSsid()
					+ " ApType === " + wp.getApType());
			WifiinSDK.getInstance(this.getApplicationContext()).connect(
					this.getApplicationContext(),
					"", wp.getSsid(),
					"中国",
					address.getProvince(),
					address.getCity(),
					String.valueOf(address.getLatitude()),
					String.valueOf(address
							.getLongitude()), 0, wifiinWifiCallback);

		} else if (wp.getApType() == 2) {
			Log.d(tag, "连接hotlink商业wifi");
			// Type 2 passes the access-point id, MAC, capabilities and the phone number, which the
			// SMS-authenticated channels need.
			WifiinSDK.getInstance(this.getApplicationContext())
					.connectBusinessWiFi(
							this.getApplicationContext(),
							"",
							wp.getApid(),
							wp.getMac(),
							wp.getCapabilities(),
							wp.getSsid(),
							phone,
							"中国",
							address.getProvince(),
							address.getCity(),
							String.valueOf(address
									.getLatitude()),
							String.valueOf(address
									.getLongitude()), 0, wifiinWifiCallback);
		} else if (wp.getApType() == 3) { // 判断是个人分享的wifi
			Log.d(tag, "调用wifiin SDK连接wifi plantform == 3  ssid === "
					+ wp.getSsid() + " MAC === " + wp.getMac());
			Log.d(tag, "wp ==== " + wp.toString() + " \n address ==== "
					+ address.toString());
			EventUtils.saveEvent(this.getApplicationContext(),

			"useWifiinConnectionWifi", null);

			// Type 3 points are connected with share flag 0, whatever wp's own flag says.
			WifiinSDK.getInstance(this.getApplicationContext())
					.connectPersonalWIFi(
							wp.getSsid(),
							wp.getPsk(),
							wp.getCapabilities(),
							wp.getMac(),
							wp.getBussinessType(),
							"" + address.getLatitude(),
							"" + address.getLongitude(),
							0,
							wifiinWifiCallback);
		} else { // 其他加密wifi
			Log.d(tag, "调用Wifiin SDK连接wifi plantform == 4  ssid === "
					+ wp.getSsid() + " ApType === " + wp.getApType());
				EventUtils.saveEvent(this.getApplicationContext(),

						"useWifiinConnectionWifi", null);
			// All other types, including 4 and 5, pass wp's own share flag, which the password
			// dialog sets.
			WifiinSDK.getInstance(this.getApplicationContext())
					.connectPersonalWIFi(
							wp.getSsid(),
							wp.getPsk(),
							wp.getCapabilities(),
							wp.getMac(),
							wp.getBussinessType(),
							"" + address.getLatitude(),
							"" + address.getLongitude(),
							wp.getIsNeedShare(),
							wifiinWifiCallback

					);
		}
		// Scrolls the list to the top and records wp as current, so callbacks act on this point
		// even if it came from onResume or the password dialog.
		wifiListView.setSelection(0);
		// 设置当前使用的wifi 变量
		wifiinApp.setCurrWiFi(wp);
	}

	/**
	 * Non-null while the phone-number dialog is open; changePhoneDlg() only builds a new dialog
	 * when this is null.
	 */
	private AlertDialog changePhoneDlg = null;

	/**
	 * Asks for the phone number used by SMS-authenticated business WiFi. A valid number is saved
	 * under "key_smsphoneloc", uploaded, and used right away to connect the current WiFi.
	 */
	private void changePhoneDlg() {
		Log.e(tag, "修改手机号的对话框");
		View view = View.inflate(this, R.layout.layout_dlg_changephone, null);
		if (changePhoneDlg == null) {
			changePhoneDlg = new AlertDialog.Builder(this, R.style.customDialog)
					.create();
			changePhoneDlg.setCancelable(false);

			final Button chphone_cancel_btn = (Button) view
					.findViewById(R.id.chphone_cancel_btn);
			final Button chphone_ok_btn = (Button) view
					.findViewById(R.id.chphone_ok_btn);
			final EditText authphone_et = (EditText) view
					.findViewById(R.id.authphone_et);

			chphone_cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changePhoneDlg.dismiss();
					changePhoneDlg = null;
				}
			});

			chphone_ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = authphone_et.getText().toString();
					// A phone number must be exactly 11 characters; an empty or wrong-length entry
					// shows a toast and keeps the dialog open.
					if (phone == null || "".equals(phone)) {
						Toast.makeText(WiFiinUIActivity.this
								.getApplicationContext(),

						R.string.str_phone_notnull, Toast.LENGTH_SHORT).show();
						return;
					}
					if (phone.length() != 11) {
						Toast.makeText(WiFiinUIActivity.this
								.getApplicationContext(),

						R.string.str_phone_length, Toast.LENGTH_SHORT).show();
						return;
					}
					// Saved before connecting so that getAuthPhone returns it for later SMS code
					// checks and retries.
					Utils.saveString(WiFiinUIActivity.this.getApplicationContext(), "key_smsphoneloc", phone);
					Utils.uploadSmsPhone(WiFiinUIActivity.this);
					WiFiPoint wp = WiFiinApplication
							.getInstance().getCurrWiFi();
					Address address = Utils.getBDLocation(WiFiinUIActivity.this
							.getApplicationContext());
					// Starts the popup at step 1 directly, since this path calls the SDK itself
					// instead of going through link.
					StepPop.getInstance().showPop(WiFiinUIActivity.this);
					StepPop.getInstance()
							.setStep(1, false,
									"正在请求ip");
					WifiinSDK.getInstance(
							WiFiinUIActivity.this.getApplicationContext())
							.connectBusinessWiFi(
									WiFiinUIActivity.this
											.getApplicationContext(),
									"",
									wp.getApid(),
									wp.getMac(),
									wp.getCapabilities(),
									wp.getSsid(),
									phone,
									"中国",
									address.getProvince(),
									address.getCity(),
									String.valueOf(address.getLatitude()),
									String.valueOf(address.getLongitude()), 0,
									WiFiinUIActivity.this.wifiinWifiCallback);
					changePhoneDlg.dismiss();
					changePhoneDlg = null;

				}
			});

			// Pre-fills the stored phone with the cursor at the end; an empty stored value leaves
			// the field blank.
			StatusData statusData = StatusData.getInstance(this);
			String phone = statusData.getPHONE();
			if (!TextUtils.isEmpty(phone)) {
				authphone_et.setText(phone);
				authphone_et.setSelection(phone.length());
			}

			changePhoneDlg.setView(view);
			changePhoneDlg.show();
		}
	}

	/**
	 * 用户输入短信认证失败的对话框
	 */
	private AlertDialog smsFailDlg = null;

	/**
	 * Dialog for when SMS authentication failed or timed out. "SMSAUTHTO" holds its mode: 1 means
	 * retry with a typed code for the same phone, and 2 means the phone was changed so the
	 * connection must be requested again.
	 */
	private void smsAuthFailDlg() {
		// Reset to mode 1 each time, so a new dialog starts in code-entry mode.
		Utils.setPreferenceInt(this.getApplicationContext(),
				"SMSAUTHTO",
				1);
		Log.e(tag, "smsAuthFailDlg");
		View view = View.inflate(this, R.layout.layout_dlg_smsfail, null);
		// Only one instance at a time; the field is cleared on cancel and on confirm.
		if (smsFailDlg == null) {
			smsFailDlg = new AlertDialog.Builder(this, R.style.customDialog)
					.create();
			smsFailDlg.setCancelable(false);

			final Button chphone_cancel_btn = (Button) view
					.findViewById(R.id.chphone_cancel_btn);
			final Button fialdlg_ok_btn = (Button) view
					.findViewById(R.id.fialdlg_ok_btn);
			final EditText sms_phone_et = (EditText) view
					.findViewById(R.id.sms_phone_et);
			final TextView sms_phone_tv = (TextView) view
					.findViewById(R.id.sms_phone_tv);
			final ImageView auth_btn = (ImageView) view
					.findViewById(R.id.toeditphone_ib);
			final Button phone_save_bt = (Button) view
					.findViewById(R.id.phone_save_bt);
			final EditText smscode_et = (EditText) view
					.findViewById(R.id.smscode_et);
			final LinearLayout phone_show_ll = (LinearLayout) view
					.findViewById(R.id.phone_show_ll);
			final LinearLayout phone_edit_ll = (LinearLayout) view
					.findViewById(R.id.phone_edit_ll);
			// Shows the phone from getAuthPhone, so a locally entered number wins over the stored
			// SMS number.
			String smsphoneloc = getAuthPhone();
			if (!TextUtils.isEmpty(smsphoneloc))
				sms_phone_tv.setText(smsphoneloc);
			smsFailDlg.setView(view);
			smsFailDlg.show();

			// Switches to edit mode and disables the confirm button until the edited phone is
			// saved, so a half-edited number is never used.
			auth_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					phone_show_ll.setVisibility(View.GONE);
					phone_edit_ll.setVisibility(View.VISIBLE);
					sms_phone_et.setText(sms_phone_tv.getText().toString());
					sms_phone_et.setSelection(sms_phone_tv.getText().toString()
							.length());
					fialdlg_ok_btn.setClickable(false);
					fialdlg_ok_btn.setTextColor(getResources().getColor(
							R.color.gray));
				}
			});

			// Saving applies the same 11-character check as changePhoneDlg and then returns to
			// display mode.
			phone_save_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = sms_phone_et.getText().toString();
					Log.e(tag, "修改后的手机号：" + phone);
					if (phone == null || "".equals(phone)) {
						Toast.makeText(WiFiinUIActivity.this
								.getApplicationContext(),

						R.string.str_phone_notnull, Toast.LENGTH_SHORT).show();
						return;
					}
					if (phone.length() != 11) {
						Toast.makeText(WiFiinUIActivity.this
								.getApplicationContext(),

						R.string.str_phone_length, Toast.LENGTH_SHORT).show();
						return;
					}
					String phoneText = sms_phone_tv.getText().toString();

					// Unchanged number: stay in mode 1 so confirm still expects an SMS code.
					if (phone.equals(phoneText)) {
						Log.e(tag, "the phone didn't change!");
						phone_show_ll.setVisibility(View.VISIBLE);
						phone_edit_ll.setVisibility(View.GONE);
						fialdlg_ok_btn.setClickable(true);
						fialdlg_ok_btn.setTextColor(getResources().getColor(
								R.color.actionBar_bg));
						Utils.setPreferenceInt(WiFiinUIActivity.this
								.getApplicationContext(),
								"SMSAUTHTO",
								1);
						return;
					}

					// Changed number: switch to mode 2, store and upload the phone, and hide the
					// code field since the old code no longer applies.
					Utils.setPreferenceInt(WiFiinUIActivity.this
							.getApplicationContext(),

					"SMSAUTHTO",
							2);
					Utils.saveString(WiFiinUIActivity.this.getApplicationContext(),
							"key_smsphoneloc", phone);
					Utils.uploadSmsPhone(WiFiinUIActivity.this);
					smscode_et.setVisibility(View.GONE);
					phone_edit_ll.setVisibility(View.GONE);
					phone_show_ll.setVisibility(View.VISIBLE);
					sms_phone_tv.setText(phone);
					fialdlg_ok_btn.setClickable(true);
					fialdlg_ok_btn.setTextColor(getResources().getColor(
							R.color.actionBar_bg));
				}
			});

			chphone_cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					smsFailDlg.dismiss();
					smsFailDlg = null;
				}
			});

			fialdlg_ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the mode back from preferences, defaulting to 1. For example, after
					// saving a new phone it is 2, so confirm reconnects instead of checking a
					// code.
					int smsAuthTimeOut = Utils.getPreferenceInt(
							WiFiinUIActivity.this.getApplicationContext(),
							"SMSAUTHTO",
							1);
					String smsphoneloc = sms_phone_tv.getText().toString();
					WiFiPoint wp = WiFiinApplication
							.getInstance().getCurrWiFi();
					// Mode 1 needs a non-empty code and sends it with the displayed phone to the
					// SDK's SMS auth call at step 2.
					if (smsAuthTimeOut == 1) {
						Log.e(tag, "输入短信，进行认证");
						String smsPhoneCode = smscode_et.getText().toString();
						if (TextUtils.isEmpty(smsPhoneCode)) {
							Toast.makeText(WiFiinUIActivity.this
									.getApplicationContext(),
									R.string.str_smsfail_insms, Toast.LENGTH_SHORT)
									.show();
							return;
						}

						StepPop.getInstance().showPop(WiFiinUIActivity.this);
						StepPop.getInstance()
								.setStep(2, false,
										"正在发起认证请求");
						WifiinSDK.getInstance(
								WiFiinUIActivity.this.getApplicationContext())
								.smsCodeAuthBusinessWifi(
										WiFiinUIActivity.this
												.getApplicationContext(),
										"",
										wp.getApid(),
										wp.getSsid(),
										smsphoneloc,
										smsPhoneCode,
										WiFiinUIActivity.this.wifiinWifiCallback);

					} else {
						// Mode 2 repeats the business WiFi connect from step 1 with the new phone.
						Log.e(tag, "修改了手机号，重新认证");
						Address address = Utils.getBDLocation(WiFiinUIActivity.this.getApplicationContext());
						StepPop.getInstance().showPop(WiFiinUIActivity.this);
						StepPop.getInstance().setStep(1, false, "正在请求ip");
						WifiinSDK.getInstance(WiFiinUIActivity.this.getApplicationContext())
								.connectBusinessWiFi(
										WiFiinUIActivity.this
												.getApplicationContext(),
										"",
										wp.getApid(),
										wp.getMac(),
										wp.getCapabilities(),
										wp.getSsid(),
										smsphoneloc,
										"中国",
										address.getProvince(),
										address.getCity(),
										String.valueOf(address.getLatitude()),
										String.valueOf(address.getLongitude()), 0,
										WiFiinUIActivity.this.wifiinWifiCallback);
					}

					smsFailDlg.dismiss();
					smsFailDlg = null;
				}
			});
		}

	}

	private String formatMac(String mac) {
		StringBuilder sb = new StringBuilder(mac);
		for (int i = 2; i < (mac.length() + 5); i += 3) {
			sb.insert(i, ":");
		}
		return sb.toString();
	}

	/**
	 * Click handler for the open-WiFi prompt: it turns WiFi on only if it is off, and logs any
	 * exception from the system service.
	 */
	public void openWiFi(View v) {
		try {
			WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "点击打开wifi按钮时候异常了");
		}
	}

	private void showNote(View anchor, final WiFiPoint wp) {
		if (wp != null && openNoteShare) {
			View view = null;
			int dip = 0;
			if (wp.getApType() == 4) {
				dip = Utils.dip2px(this.getApplicationContext(), 14);
			}
			else if(wp.getApType()==10){
				dip = Utils.dip2px(this.getApplicationContext(), -41);
			} else {
				closeWiFiNote();
			}
			int h = Utils.getWidth(this.getApplicationContext()) - Utils.dip2px(this.getApplicationContext(), 118);
			if (popupWindow == null) {
				view = View.inflate(this, R.layout.popuwindow_share_note, null);
				popupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(anchor, h, -dip);// 以anchor为基准偏移。
			} else if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.showAsDropDown(anchor, h, -dip);
			}
		} else {
			closeWiFiNote();
		}
	}

	/**
	 * Click handler for the share bubble: it dismisses the bubble and opens the timer screen for
	 * the top hotspot.
	 */
	public void popOnClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		// Item 0 may be the type-10 placeholder, which has no SSID, so item 1 is used then.
		WiFiPoint wp = wifiListAdapter.getItem(0);
		if (wp == null || wp.getSsid() == null || wp.getSsid().length() <= 0){
			wp = wifiListAdapter.getItem(1);
		}
		if(wp!= null){
			Intent intent = new Intent(this.getApplicationContext(),

			TimerTaskActivity.class);
			intent.putExtra("wifiResult", wp);
			// Disables the bubble for the rest of this activity's life once the user has acted on
			// it.
			this.openNoteShare = false;
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_out_left);
		}
	}

	/**
	 * Safe to call at any time; it only dismisses a bubble that exists and is showing.
	 */
	public void closeWiFiNote() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Maps SDK progress codes to popup steps: 1002 gives step 1, 1003 step 2, 1005 and 1010 step
	 * 3. 1009, which needs SMS auth, shows step 2 and starts the SMS wait; other codes are only
	 * logged.
	 */
	public void connectProgress(int status, String msg) {
		Log.i(tag, "status :" + status + "   msg:" + msg);
		if (1002 == status) {
			StepPop.getInstance().setStep(1, false, msg);
		} else if (1003 == status) {
			Log.d(tag, " 1003 显示对应画面 ===== ");
			StepPop.getInstance().setStep(2, false, msg);
		} else if (status == 1005 || 1010 == status) {
			StepPop.getInstance().setStep(3, false, msg);
		} else if (1009 == status) { // 需要短信认证
			StepPop.getInstance().setStep(2, false, msg);
			resSmsCountDown();
		}
	}

	private SMSCodeReceiver smsReciever;

	/**
	 * Unregisters receiver only if it is still the current smsReciever. A countdown thread from an
	 * earlier attempt therefore cannot remove a newer receiver, and synchronized keeps the check
	 * and clear together against the UI thread.
	 */
	private synchronized void releaseSmsReceiver(SMSCodeReceiver receiver) {
		if (receiver != null && receiver == smsReciever) {
			unregisterReceiver(receiver);
			smsReciever = null;
		}
	}

	/**
	 * Called when the SDK reports a connection. It closes the step popup unless the activity is
	 * finishing, then either uploads the password as shared or finishes the normal flow.
	 */
	public void connectSuccess() {
		
		if (!isFinishing())
			StepPop.getInstance().close();
		WiFiPoint wp = ((WiFiinApplication) getApplication()).getCurrWiFi();
		Address address = Utils.getBDLocation(WiFiinUIActivity.this.getApplicationContext());

		// 自动跳转分享界面开关
		if (wp != null && wp.getIsNeedShare() == 1) {
			// Flag 1 blocks the screen with a progress dialog while the SDK uploads the password
			// with share = 1. The result goes to showShareResult, and this branch does not go on
			// to connectSuccess2.
			if (amsg == null)
				amsg = new AppMessage();

			// 显示进度框，阻止用户操作
			Log.i(tag, "正在分享热点，请稍等。。。");
			amsg.showProgress(this, "正在分享热点，请稍等。。。");

			WifiinSDK.getInstance(WiFiinUIActivity.this.getApplicationContext())
					.wifiShare(
							this.getApplicationContext(),
							wp.getSsid(),
							wp.getPsk(),
							wp.getCapabilities(),
							wp.getMac(),
							wp.getBussinessType(),
							"" + address.getLatitude(),
							"" + address.getLongitude(), 1,// 0:不分享
							// ，1：分享
							new IWifiinShareCallback() {

								@Override
								public void shareBack(ShareWifiResult result) {

									showShareResult(result);
								}

							});
		}
		// 密码链接分享
		else if (wp != null && wp.getIsNeedShare() == 0) {
			// Flag 0 still reports the network to the SDK with share = 0, ignores the reply, and
			// then opens the connected screen.
			WifiinSDK.getInstance(WiFiinUIActivity.this.getApplicationContext())
					.wifiShare(this.getApplicationContext(),
							wp.getSsid(),
							wp.getPsk(),
							wp.getCapabilities(),
							wp.getMac(),
							wp.getBussinessType(),
							"" + address.getLatitude(),
							"" + address.getLongitude(),
							0,// 0:不分享 ，1：分享
							new IWifiinShareCallback() {

								@Override
								public void shareBack(ShareWifiResult result) {

								}

							});
			connectSuccess2();
		}

	}

	/**
	 * Marks the current point as connected, uploads the SMS phone, and opens the timer screen with
	 * the point as "wifiResult".
	 */
	private void connectSuccess2() {
		// 成功后显示连接状态
		WiFiPoint wp = ((WiFiinApplication) getApplication()).getCurrWiFi();
		if (wp != null) {
			Log.i(tag, "将当前的链接状态置为已链接");
			Utils.uploadSmsPhone(this);
			wp.setConnect(1);

			Intent intent = new Intent(getApplicationContext(),

			TimerTaskActivity.class);
			intent.putExtra("wifiResult", wp);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_out_left);
		}
	}

	/**
	 * Turns an SDK error code into a popup message on the current step, marked as an error. Codes
	 * 2032, 2033 and 2040 instead close the popup and ask for a password again. Unknown codes show
	 * the SDK's own message.
	 */
	public void connectError(int errCode, String msg) {
		StepPop stepPop = StepPop.getInstance();
		Log.i((tag), "sdk 返回来的是错误信息：" + "errorCode=" + errCode
				+ "   errorMsg=" + msg);
		if (errCode == 2001) {
			stepPop.setStep(stepPop.getStep(), true, "这个WiFi我们暂时不支持噢~换个WiFi试试吧~");
			upLoadApInfo();

		} else if (errCode == 2002) {
			stepPop.setStep(stepPop.getStep(), true, "您的WiFi好像关着呢，打开WiFi试试吧~");
			upLoadApInfo();

		} else if (errCode == 2006) {
			stepPop.setStep(stepPop.getStep(), true, "您的设备太高端，hotlink没认出来~");
			upLoadApInfo();

		} else if (errCode == 2008) {
			stepPop.setStep(stepPop.getStep(), true, "上网卡不够用啦~请耐心等等再试吧~");
			upLoadApInfo();

		} else if (errCode == 2009) {
			stepPop.setStep(stepPop.getStep(), true, "银币不够200噢，先去赚点外快吧~");
			upLoadApInfo();

		} else if (errCode == 2010) {
			stepPop.setStep(stepPop.getStep(), true, "上网人数太多啦~请耐心等等再试吧~");
			upLoadApInfo();

		} else if (errCode == 2013) {
			stepPop.setStep(stepPop.getStep(), true, "客官新来的吧？请滑动侧滑栏刷新下用户ID吧");
			upLoadApInfo();

		} else if (errCode == 2014) {
			stepPop.setStep(stepPop.getStep(), true, "网络状态不太好，打开3G再试一次吧~");
			upLoadApInfo();

		} else if (errCode == 2016) {
			stepPop.setStep(stepPop.getStep(), true, "IP没找着，可以去设置里面手动加入噢~");
			upLoadApInfo();

		} else if (errCode == 2020) {
			stepPop.setStep(stepPop.getStep(), true, "账号不够啦…打开3G流量试试吧~");
			upLoadApInfo();

		} else if (errCode == 2021) {
			stepPop.setStep(stepPop.getStep(), true, "这个WiFi好像不支持，报修联系QQ：123456789");
			upLoadApInfo();

		} else if (errCode == 2022) {
			stepPop.setStep(stepPop.getStep(), true, "哎呀呀，WiFi设备没动静了，再试一次吧~");
			upLoadApInfo();

		} else if (errCode == 2023) {
			stepPop.setStep(stepPop.getStep(), true, "这个WiFi设备罢工了，稍后试试~");
			upLoadApInfo();

		} else if (errCode == 2024) {
			stepPop.setStep(stepPop.getStep(), true, "哎呀呀，认证失败了，再试一次吧~");
			upLoadApInfo();

		} else if (errCode == 2025) {
			stepPop.setStep(stepPop.getStep(), true, "哎呀呀，WiFi出错了，再试一次吧~");
			upLoadApInfo();

		} else if (errCode == 2026) {
			stepPop.setStep(stepPop.getStep(), true, "上网卡迷路了，客官再点一次吧~");
			upLoadApInfo();

		} else if (errCode == 2027) {
			stepPop.setStep(stepPop.getStep(), true, "此账号已在其他设备登录，请注销后再试吧~");
			upLoadApInfo();

		} else if (errCode == 2028) {
			stepPop.setStep(stepPop.getStep(), true, "身份验证有点问题，刷新下再试试吧~");
			upLoadApInfo();

		} else if (errCode == 2030) {
			stepPop.setStep(stepPop.getStep(), true, "这个WiFi有点问题，再试一次吧~");
			upLoadApInfo();

		} else if (errCode == 2031) {
			stepPop.setStep(stepPop.getStep(), true, "身份验证超时咯，再试一次吧~");
			upLoadApInfo();

		} else if (errCode == 2032) {
			// Password needed: reopens the password dialog for the current point without a note.
			stepPop.close();
			this.showPswDialog(
					((WiFiinApplication)
							getApplication()).getCurrWiFi(),"");
		} else if (errCode == 2033) {
			// Wrong password: before re-prompting, the point is retyped to 4 and given apid
			// 1000000, so the retry goes through the last branch of link.
			stepPop.close();
			final WiFiPoint wp = ((WiFiinApplication) getApplication()).getCurrWiFi();
			wp.setApType(4);
			wp.setApid(1000000);
			this.showPswDialog(wp, "密码错误，请重新尝试一次吧~");
		} else if (errCode == 2039) {
			stepPop.setStep(stepPop.getStep(), true, "这个热点的信号不稳定，换个热点试试吧~");
			upLoadApInfo();
		} else if (errCode == 2040) {
			stepPop.close();
			this.showPswDialog(((WiFiinApplication) getApplication()).getCurrWiFi(),"连接失败，该热点密码可能已更改，请重新输入密码");
		}else if(errCode == 2041){
			stepPop.setStep(stepPop.getStep(), true, "请求失败，可能热点不稳定，请稍后重试或换个热点试试");
			upLoadApInfo();
		}else if(errCode == 2042){
			stepPop.setStep(stepPop.getStep(), true, "连接失败，该热点设备有限制，换个热点试试吧");
			upLoadApInfo();
		}else if(errCode == 2043){
			stepPop.setStep(stepPop.getStep(), true, "热点无法连接，请尝试在设置—WiFi界面加入该热点后重试");
			upLoadApInfo();
		}else if(errCode == 2044){
			stepPop.setStep(stepPop.getStep(), true, "连接发生问题，可尝试重连");
			upLoadApInfo();
		}else {
			stepPop.setStep(stepPop.getStep(), true, msg);
			upLoadApInfo();
		}

		// Cleanup by type after the message. Type 1 disables the saved network for that SSID. Type
		// 2 on an SMS channel replaces the popup with the SMS failure dialog.
		WiFiPoint wp = ((WiFiinApplication) getApplication()).getCurrWiFi();
		if (wp.getApType() == 1)
			Utils.disableNetwork(this.getApplicationContext(), wp.getSsid());
		else if (wp.getApType() == 2) {
			if (getSMSAuthChannel(wp.getApid())) {
				stepPop.close();
				 smsAuthFailDlg();
			}
		}

	}

	/**
	 * True only for the listed SMS-authenticated access-point ids; for example, 40006 and 40009
	 * return false.
	 */
	private boolean getSMSAuthChannel(int apid) {
		boolean flag = false;
		switch (apid) {
		case 40001:
		case 40002:
		case 40003:
		case 40004:
		case 40005:
		case 40007:
		case 40008:
		case 40010:
		case 40011:
		case 40012:
		case 40013:
		case 40014:
		case 40018:
		case 49999:
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * Shows the outcome of a password share. It also resets the current point's share flag to 0
	 * first, so onResume will not share it again.
	 */
	public void showShareResult(final ShareWifiResult result) {
		String title = "";
		String content = "";
		((WiFiinApplication) getApplication()).getCurrWiFi().setIsNeedShare(0);// 分享了一次之后，变更标志位
		if (amsg != null)
			amsg.cancelProgress();
		// Status 1 means success; a logged-in user sees the server's message, and otherwise a
		// fixed success text.
		if (result != null && result.getStatus() == 1) {// 分享密码链接成功
			title = getString(R.string.str_share_pass_success_title);
			if(Utils.isLogin(this)){
				content= result.getMsg();
			}else{
				content = getString(R.string.str_share_pass_success_content);
			}
		} else {
			title = getString(R.string.str_share_pass_fail_title);
			// On failure the server message is used when present, otherwise the fixed failure
			// text.
			content = (result != null && result.getMsg() != null)?result.getMsg():getString(R.string.str_share_pass_fail_content);
		}
		 final AppDialog dialog = new AppDialog(this);
		 dialog.showDialogStyle_1(title, content, new View.OnClickListener() {

		 @Override
			public void onClick(View v) {
				 dialog.dismissDialog();
			}
		});
	}

	// 动态获取是否存在此运营商wifi，
	private boolean isOperatorsWifi(List<WiFiPoint> wps) {
		// True if any entry has type 1; an empty list gives false, which makes notifyChange insert
		// the placeholder.
		boolean isOperatorsWifi = false;
		for (int i = 0; i < wps.size(); i++) {
			if (wps.get(i).getApType() == 1) {
				isOperatorsWifi = true;
			}
		}
		return isOperatorsWifi;
	}

	/**
	 * Handler message for "no SMS arrived in time"; 4097 in smsCodeRes carries a received code.
	 */
	private static final int MSG_SMSAUTH_TIMEOUT = 4098;

	private void upLoadApInfo() {
		BDLocationData.getInstance().getBdBDLocation();
	}

	/**
	 * True when the stored "points" value is at least 100.
	 */
	private boolean checkPints() {
		int pints = Utils.queryInt(this,
				"points");
		if (pints >= 100)
			return true;
		else
			return false;

	}

	/**
	 * Gate before link. It requires a positive user id. Type 1 needs the stored VIP flag or enough
	 * points. Type 2 on an SMS channel needs a phone number, asking for one if none is stored.
	 * Other types connect at once.
	 */
	private void linkBefore(WiFiPoint wp) {
		int userId = Cache.getInstance().getUserId(this);
		Log.e(tag, "userid ==" + userId);
		if (userId <= 0) {
			AppMessage msg = new AppMessage();
			AlertDialog dialog = msg.createDialog(this, "客官新来的？请到个人页面刷新下用户ID吧");
			dialog.show();
		} else {
			if (wp.getApType() == 1) {

				if (Utils.queryBoolean(this,
						"isVIP")) { // vip 可用
					link(wp);
				} else { // 不可用
					if (checkPints()) {
						link(wp);
					} else {
						AppMessage msg = new AppMessage();
						AlertDialog dialog = msg.createDialog(this,
								"银币不够200噢，先去赚点外快吧~");
						dialog.show();
					}
				}
			} else if (wp.getApType() == 2) {
				// Uses the stored auth phone when there is one, for example link(wp,
				// "13800000000"); otherwise changePhoneDlg asks for it and connects itself.
				if (getSMSAuthChannel(wp.getApid())) {
					String smsphoneloc = getAuthPhone();
					Log.e(tag, "添加过认证的phone:" + smsphoneloc);
					if (!TextUtils.isEmpty(smsphoneloc))
						link(wp, smsphoneloc);
					else
						this.changePhoneDlg();
				} else {
					link(wp);
				}
			} else {
				link(wp);

			}

		}
	}

	/**
	 * 处理收到的短信验证码，以及20S内未收到短信时弹出手动认证界面。
	 */
	private final Handler smsCodeRes = new Handler() {
		// Runs on the main thread. It handles both the code delivered by the SMS receiver and the
		// timeout posted by resSmsCountDown.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj holds the received code as a String; it is sent with the current point and
			// getAuthPhone to the SDK's SMS auth call.
			case 4097:
				WiFiPoint wp = WiFiinApplication.getInstance()
						.getCurrWiFi();
				WifiinSDK.getInstance(
						WiFiinUIActivity.this.getApplicationContext())
						.smsCodeAuthBusinessWifi(
								WiFiinUIActivity.this
										.getApplicationContext(),
								"",
								wp.getApid(),
								wp.getSsid(),
								getAuthPhone(),
								(String) msg.obj,
								WiFiinUIActivity.this.wifiinWifiCallback);
				break;
			// Timeout: replaces the step popup with the manual SMS dialog.
			case MSG_SMSAUTH_TIMEOUT:
				StepPop.getInstance().close();
				smsAuthFailDlg();
				break;
			}
		}
	};

	/**
	 * Starts one SMS wait: it swaps in a fresh receiver for incoming SMS, then polls for up to 20
	 * seconds on a background thread.
	 */
	private void resSmsCountDown() {
		// Drops the receiver from any earlier wait so only one is registered at a time.
		releaseSmsReceiver(smsReciever);
		final SMSCodeReceiver receiver = new SMSCodeReceiver(smsCodeRes);
		smsReciever = receiver;
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, filter);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Obtained up front but only sent on timeout; when a code arrives the thread
				// returns without sending.
				Message msg = smsCodeRes.obtainMessage();
				// Up to 20 one-second waits. For example, a code flagged after 7 seconds ends the
				// loop on the next check, and none after 20 passes posts the timeout.
				for (int i = 0; i < 20; i++) {
					try {
						// hasReceiveCode is a static flag on SMSCodeReceiver; the thread releases
						// only its own receiver, through the identity check in releaseSmsReceiver.
						if (SMSCodeReceiver.hasReceiveCode && smsReciever != null) {
							releaseSmsReceiver(receiver);
							return;
						}
						// wait needs the monitor it waits on; here that is the Runnable itself, so
						// nothing else wakes it early and each pass lasts about a second.
						synchronized (this) {
							wait(1000);
						}
						Log.e(tag, i + "s没有收到短信");
					} catch (Exception e) {
						// An interruption or other error ends the wait early and falls through to
						// the timeout path.
						Log.e(tag, "wait 20s receive smscode error!");
						break;
					}
				}
				Log.e(tag, "没有接受到短信，弹\"手动认证\"窗口");
				// Unregisters before posting the timeout, so a late SMS cannot start an auth call
				// after the manual dialog is shown.
				releaseSmsReceiver(receiver);
				msg.what = MSG_SMSAUTH_TIMEOUT;
				smsCodeRes.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Inner receiver, so it can refresh this activity's views directly; it is registered in
	 * initView.
	 */
	class WifiinActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first two actions are matched exactly and the last two by suffix; either of the
			// last two rebinds the SDK with the application context.
			String action = intent.getAction();
			// 首页数据变化
			if (action.equals("com.evtatix.IMAGE_CHANGED")) {
				WiFiinUIActivity.this.setLocalData2SlideView();
			} else if (action.equals("com.evtatix.MODULE_CHANGED")) {
				WiFiinUIActivity.this.setData2FliperViewPager();

			} else if (action
					.endsWith("com.evtatix.WIFI_CONNECTED")
					|| action.endsWith("com.evtatix.BIND_SDK_SERVER")) {
				Log.e(tag, "action:" + action);
				LogInDataUtils.bindWiFiinSDK(WiFiinUIActivity.this
						.getApplicationContext());
			}
		}
	}

	// 优先使用本地保存的认证手机号，没有时再取已保存的短信手机号

	private String getAuthPhone() {
		// For example, if only "key_smsphone" holds a number, that number is returned; if both are
		// empty, the second lookup's result is returned.
		String smsphoneloc = Utils
				.queryString(this.getApplicationContext(),
						"key_smsphoneloc");
		if (TextUtils.isEmpty(smsphoneloc))
			return Utils.queryString(this.getApplicationContext(), "key_smsphone");
		else
			return smsphoneloc;
	}
}
