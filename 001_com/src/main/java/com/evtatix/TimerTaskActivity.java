/*
 * Shows the page for a WiFi connection that has just been made: the network name, a running
 * connection time, buttons to share, disconnect or test speed, and a list of app entries loaded
 * from a cached JSON string. onCreate reads the WiFiPoint from the launching intent and registers
 * this activity as a listener with the scan receiver, the UI activity's WiFi callback and, on each
 * resume, the timer. The timer drives backNotify to update the clock. notifyChange closes the page
 * and any disconnect progress dialog. The password dialog and the category buttons share the
 * inflated dialog view kept in the view field.
 */
package com.evtatix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.evtatix.callBackInterface.LinkStatusChange;
import com.evtatix.callBackInterface.Looker;
import com.evtatix.common.util.ActivityUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.customview.ImageCycleView.ImageCycleViewListener;
import com.evtatix.entity.AppFlat;
import com.evtatix.entity.BDLocationData;
import com.evtatix.entity.ServiceData;
import com.evtatix.entity.WiFiPoint;
import com.evtatix.receiver.ScanWiFiSignalReceiver;
import com.evtatix.timer.WiFiinTimer;
import com.evtatix.tools.Cache;
import com.evtatix.tools.ShareUtils;
import com.evtatix.tools.Utils;
import com.evtatix.ui.TestSpeedActivity;
import com.evtatix.ui.WithUmengShareActivity;
import com.evtatix.view.AppMessage;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import java.util.ArrayList;
import java.util.List;

public class TimerTaskActivity extends WithUmengShareActivity implements
		OnClickListener, LinkStatusChange, Looker {

	/**
	 * Log tag, and also the key under which onResume registers this activity with the timer.
	 */
	private static final String tag = "TimerTaskActivity";
	private TextView time_tv;
	private TextView wifi_name;
	private TextView wifi_desc;
	/**
	 * Stays null when the intent carries no "wifiResult" extra, and then every type-specific
	 * layout step in onCreate is skipped.
	 */
	private WiFiPoint wiFiPoint = null;

	private ListView mListView = null;
	private AppFlatAdapter myAdapter = null;
	private List<String> mImgUrlList = null;
	private List<AppFlat> appFlatDatas = null;
	private View ll_shareButton;
	private View ll_cutButton;
	/**
	 * Root of the most recent password dialog, read later by onClickShare and initCategoryBg; it
	 * stays null until showPswDialog runs.
	 */
	private View view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_timer_task);
		StatusBarCompat.compat(this);
		time_tv = (TextView) findViewById(R.id.time_tv);
		wifi_name = (TextView) findViewById(R.id.wifi_name);
		wifi_desc = (TextView) findViewById(R.id.wifi_desc);
		ll_shareButton = findViewById(R.id.ll_privet_share);
		ll_cutButton = findViewById(R.id.ll_share_cut_bt);

		findViewById(R.id.back_btn).setOnClickListener(this);
		
		TextView textView = (TextView) findViewById(R.id.title_txt);
		textView.setText("连接成功");
		// Registered here and removed in onDestroy, so the receiver can call notifyChange or
		// backNotify while the page exists.
		ScanWiFiSignalReceiver.getInstance().setLooker(this);
		
		Intent intent = getIntent();
		if (null != intent) {
			WiFiPoint wiinPonit = intent.getParcelableExtra("wifiResult");
			if (null != wiinPonit) {
				this.wiFiPoint = wiinPonit;
			}
		}
		if (null != this.wiFiPoint) {
			if (WiFiinUIActivity.getInstance() != null) {
				if (WiFiinUIActivity.getInstance().wifiinWifiCallback != null) {
					WiFiinUIActivity.getInstance().wifiinWifiCallback
							.setLooker(this);
				}
			}
			this.wifi_name.setText(this.wiFiPoint.getSsid());
			Log.i(tag,
					"=========================================wiFiPoint.getApType() = "
							+ this.wiFiPoint.getApType());

			// AP types 1 and 2 show the description and the disconnect button. Type 4 shows an
			// active share button, type 3 shows an inactive one, and any other type hides the
			// share row too.
			if (this.wiFiPoint.getApType() == 1
					|| this.wiFiPoint.getApType() == 2) {
				int des = wiFiPoint.getDesc();
				// getDesc is treated as a string resource id; zero or a negative value hides the
				// description line.
				if (des > 0) {
					wifi_desc.setText(getString(des));
				} else {
					wifi_desc.setVisibility(View.GONE);
				}

				ll_shareButton.setVisibility(View.GONE);
				ll_cutButton.setVisibility(View.VISIBLE);
			} else if (this.wiFiPoint.getApType() == 3) {
				setShareButtClickable(false);

			} else if (this.wiFiPoint.getApType() == 4) {
				setShareButtClickable(true);
			} else {
				setShareButtClickable(false);
				ll_shareButton.setVisibility(View.GONE);
			}

		}
		
		mListView = (ListView)findViewById(R.id.guanggao);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				EventUtils.saveEvent(getApplicationContext(), "ClickConnectedPageAdsButton", null);
				// The clicked position indexes appFlatDatas directly, which works because
				// setData2ListView builds the adapter rows in the same order as that list.
				if (appFlatDatas.get(arg2) != null) {
					new ActivityUtils().toStartServerIntent(TimerTaskActivity.this,appFlatDatas.get(arg2));
				}
			}
		});
		
		setData2ListView();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(getApplicationContext(), "EnterConnectedWiFiPage", null);
	}

	@Override
	protected void onResume() {
		// Runs on every resume under the same key, so the timer keeps pointing at this instance.
		WiFiinTimer.getInstance().setLooker("TimerTaskActivity", this);
		// Stores the most recent location held by BDLocationData through Utils each time the page
		// comes back to the front.
		Utils.saveBDLocation(getApplicationContext(), BDLocationData.getInstance().getBdBDLocation());
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ScanWiFiSignalReceiver.getInstance().removLooker(this);
		super.onDestroy();
	}

	/**
	 * Handles the back, share, disconnect, speed-test, help and tell-a-friend buttons; the help
	 * button only logs.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.wifi_share:
			// 分享 按钮被点击
			// 判断该wifi是分享的wifi，并且没有密码，则弹出输入密码框，。。。
			Log.i(tag, "分享WiFi按钮被点击");
			EventUtils.saveEvent(getApplicationContext(), "ClickShareWiFiButton", null); //点击“分享-分享WiFi” 事件统计。  
			sharewifi();
			break;

		case R.id.cut_of:
			Log.i(tag, "断开 按钮被点击");
			
			EventUtils.saveEvent(getApplicationContext(), "ClickDisconnectWiFiButton", null); //点击“断开WiFi” 事件统计。  
			// Kept in a field so notifyChange can close this progress dialog when the page
			// is told to close.
			amsg = new AppMessage();
			amsg.showProgress(this, "正在断开连接请稍等...");

			// The page does not close here; it waits until notifyChange receives an empty message.
			WifiinSDK.getInstance(getApplicationContext()).disConnect(getApplicationContext());

			break;

		case R.id.wifi_speed:
			Log.i(tag, "测速按钮被点击");
			EventUtils
					.saveEvent(
							getApplicationContext(),
							"ClickConnectedPageSpeedTestButton",
							null); // 测速事件统计。
			TestSpeedActivity.actionStart(this);
			break;
		case R.id.timer_help:
			Log.i(tag, "帮助按钮被点击");
			break;

		case R.id.speed:
			EventUtils.saveEvent(getApplicationContext(), "ClickConnectedPageShareButton", null); // 告诉朋友事件统计。
			Log.i(tag, "告诉朋友按钮被点击");
			// The share sheet opens only when the cache holds a positive user id; otherwise a
			// dialog says the device has no user id.
			if (Cache.getInstance().getUserId(this) > 0) {
				ShareUtils umengShareUtils = new ShareUtils();
				umengShareUtils.uMengShare(this, this);
			} else {
				AppMessage toast = new AppMessage();
				toast.createDialog(this, "该设备还没有用户id").show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 控制分享按钮是否能点击
	 * 
	 * @param clickable
	 */
	private void setShareButtClickable(boolean clickable) {

		wifi_desc.setVisibility(View.GONE);
		ll_cutButton.setVisibility(View.GONE);
		ll_shareButton.setVisibility(View.VISIBLE);

		ImageButton shareButt = (ImageButton) findViewById(R.id.wifi_share);
		if (clickable) {
			shareButt.setClickable(true);
			shareButt.setBackgroundResource(R.drawable.wifi_share_bt_press);
		} else {
			shareButt.setClickable(false);
			shareButt.setBackgroundResource(R.drawable.wifi_share_bt_normal);
		}
	}

	@Override
	public void backNotify(final long seconds) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				long hours = seconds / 3600;
				long remainder = (seconds % 3600);
				long mins = remainder / 60;
				long secs = (remainder % 3600) % 60;
				String temp = ((hours < 10) ? "0" + hours : hours) + ":"
						+ ((mins < 10) ? "0" + mins : mins) + ":"
						+ ((secs < 10) ? "0" + secs : secs);
				time_tv.setText(temp);
			}
		});

	}
	private AppMessage amsg = null;
	@Override
	public void notifyChange(String msg, int mark) {
		if (msg.equals("")) {
			if (amsg != null) {
				amsg.cancelProgress();
			}
			Log.d(tag, "计时页面被关闭");
			finish();
		}
	}

	/**
	 * 分享wifi
	 */
	private void sharewifi() {

		if (wiFiPoint != null) {
			if (wiFiPoint.getPsk() != null && wiFiPoint.getPsk().length() > 0) {

				// 密码保存在wiFiPoint.getPsk() 中
				finish();

			} else {
				showPswDialog(wiFiPoint);
			}
		}

	}

	/**
	 * Builds the share dialog from layout_input_password, shows the category row, hides the
	 * connect-password box and starts with the input masked.
	 */
	private void showPswDialog(final WiFiPoint point) {

		view = View.inflate(this, R.layout.layout_input_password, null);
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.customDialog)
				.create();
		view.findViewById(R.id.wifi_category).setVisibility(View.VISIBLE);
		TextView title = (TextView) view.findViewById(R.id.password_title);
		title.setText(point.getSsid());
		Button cancel = (Button) view.findViewById(R.id.password_cancel);
		Button ok = (Button) view.findViewById(R.id.password_ok);
		ok.setText("分享");
		final EditText edit = (EditText) view
				.findViewById(R.id.password_input);

		edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 隐藏连接密码
		view.findViewById(R.id.password_box).setVisibility(View.GONE);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty entry keeps the dialog open and shows a centred toast. A non-empty
				// entry writes the psk and the share flag 1 onto the same WiFiPoint, stores it as
				// the application's current WiFi, and finishes the page.
				String psw = edit.getText().toString();
				Log.i(tag, "密码已输入");
				if (null != psw && psw.length() > 0) {
					dialog.dismiss();
					point.setPsk(psw);
					point.setIsNeedShare(1);
					WiFiinApplication app = (WiFiinApplication) getApplication();
					app.setCurrWiFi(point);
					dialog.dismiss();
					finish();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							"请输入密码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		final ImageButton imgButt = (ImageButton) view
				.findViewById(R.id.password_look);
		imgButt.setOnClickListener(new OnClickListener() {
			// Starts true because the field begins masked, so the first tap reveals the text.
			private boolean showPassword = true;

			@Override
			public void onClick(View arg0) {

				if (showPassword == true) {
					showPassword = false;
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
					imgButt.setBackgroundResource(R.drawable.password_look_bg_press);
				} else {
					showPassword = true;
					edit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					imgButt.setBackgroundResource(R.drawable.password_look_bg_nomorl);
				}
				// 当前是得到Edit中的文本
				Editable etable = edit.getText();
				// 然后把输入光标调在文本的最后
				if (etable instanceof Spannable) {
					// Changing the input type can move the caret, so it is put back after the last
					// character.
					Selection.setSelection((Spannable) etable, etable.length());
				}
			}
		});

		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Handles the five category buttons inside the share dialog: each one resets all backgrounds,
	 * highlights itself and sets business type 1 to 5 on wiFiPoint. It reads the view field, so it
	 * assumes showPswDialog has already run.
	 */
	public void onClickShare(View v) {
		switch (v.getId()) {
		case R.id.geren:
			initCategoryBg();
			view.findViewById(R.id.geren).setBackgroundResource(R.drawable.geren_press);
			wiFiPoint.setBussinessType(1);
			break;
		case R.id.jiaotong:
			initCategoryBg();
			view.findViewById(R.id.jiaotong).setBackgroundResource(R.drawable.jiaotong_press);
			wiFiPoint.setBussinessType(2);
			break;
		case R.id.yule:
			initCategoryBg();
			view.findViewById(R.id.yule).setBackgroundResource(R.drawable.yule_press);
			wiFiPoint.setBussinessType(3);
			break;
		case R.id.bangong:
			initCategoryBg();
			view.findViewById(R.id.bangong).setBackgroundResource(R.drawable.bangong_press);
			wiFiPoint.setBussinessType(4);
			break;
		case R.id.jiaoyu:
			initCategoryBg();
			view.findViewById(R.id.jiaoyu).setBackgroundResource(R.drawable.jiaoyu_presss);
			wiFiPoint.setBussinessType(5);
			break;
		}
	}

	/**
	 * Puts all five category buttons back to their normal background; nothing happens while no
	 * dialog view exists yet.
	 */
	private void initCategoryBg() {
		if (view != null) {
			view.findViewById(R.id.geren).setBackgroundResource(R.drawable.geren_normal);
			view.findViewById(R.id.jiaotong).setBackgroundResource(R.drawable.jiaotong_normal);
			view.findViewById(R.id.yule).setBackgroundResource(R.drawable.yule_normal);
			view.findViewById(R.id.bangong).setBackgroundResource(R.drawable.bangong_normal);
			view.findViewById(R.id.jiaoyu).setBackgroundResource(R.drawable.jiaoyu_normal);
		}
	}
	
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener(){

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Loads each row icon by URL through the shared ImageLoader instance.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	
	/**
	 * Keeps a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ItemHolder {
		public TextView name;
		public TextView desc;
		public ImageView icon;
	}
	
	private class AppFlatAdapter extends BaseAdapter{
		private Context context = null;
		private List<String> imgUrlList = new ArrayList<String>();
		private ImageCycleViewListener adCycleViewListener = null;
		private List<AppFlat> appFlats = null;
		
		public AppFlatAdapter(Context context, List<String> imgUrlList,
				List<AppFlat> appFlatDatas
				,ImageCycleViewListener adCycleViewListener) {
			this.context = context;
			this.imgUrlList = imgUrlList;
			this.appFlats = appFlatDatas;
			this.adCycleViewListener = adCycleViewListener;
		}
		@Override
		public int getCount() {
			// The row count comes from the URL list; setData2ListView adds one URL for each entry,
			// so it always matches appFlats.
			return imgUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ItemHolder hodler = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.discovery_list_item, parent, false);
				hodler = new ItemHolder();
				hodler.icon = (ImageView)convertView.findViewById(R.id.img);
				hodler.name = (TextView)convertView.findViewById(R.id.name);
				hodler.desc = (TextView)convertView.findViewById(R.id.desc);
				convertView.setTag(hodler);
			} else {
				hodler = (ItemHolder)convertView.getTag();
			}
			AppFlat flat = appFlats.get(position);
			// A null entry still gets a row with blank texts; its icon URL is the empty string
			// added for it.
			if (flat != null) {
				hodler.name.setText(flat.getName());
				hodler.desc.setText(flat.getDesc());
			} else {
				hodler.name.setText("");
				hodler.desc.setText("");
			}
			
			String imgUrl = imgUrlList.get(position);
			adCycleViewListener.displayImage(imgUrl, hodler.icon);
			return convertView;
		}
		
	}
	
	/**
	 * Parses the cached "appFlatDetailForTimer" string into ServiceData and accepts it only when
	 * the fields are present and the status is 1. For each entry it copies the first of imgUrls
	 * into imageUrl and collects the icon URL.
	 */
	private void setData2ListView() {

		String discoveryData = Utils.queryString(this, "appFlatDetailForTimer");

		appFlatDatas = new ArrayList<AppFlat>();
		mImgUrlList = new ArrayList<String>();

		if (discoveryData != null && !"".equals(discoveryData)) {
			ServiceData serviceData = WifiinJsonUtils.JsonToObj(discoveryData,
					ServiceData.class);
			if (serviceData != null) {
				if (serviceData.getFields() != null
						&& serviceData.getStatus() == 1) {
					if (serviceData.getFields().getAppInfo() != null) {
						appFlatDatas = serviceData.getFields().getAppInfo();
						if (appFlatDatas != null && appFlatDatas.size() > 0) {
							for (int i = 0; i < appFlatDatas.size(); i++) {
								String iconUrl = "";
								AppFlat flat = appFlatDatas.get(i);
								if (flat != null) {
									if (flat.getImgUrls() != null && flat.getImgUrls().size() > 0) {
										appFlatDatas.get(i).setImageUrl(flat.getImgUrls().get(0));
									}
									iconUrl = flat.getIconUrl() ;
								}
								mImgUrlList.add(iconUrl);
							}

						}
					}
				}
			}
		}

		// With missing, empty or rejected data no adapter is set, so the list stays empty.
		if (mImgUrlList.size() > 0) {
			myAdapter = new AppFlatAdapter(TimerTaskActivity.this,mImgUrlList,appFlatDatas ,mAdCycleViewListener);
			mListView.setAdapter(myAdapter);
		}
	}
}
