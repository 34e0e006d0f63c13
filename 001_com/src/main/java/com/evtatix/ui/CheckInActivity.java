/*
 * A daily check-in screen that shows the stored streak and enables the button only when no
 * check-in is stored for today. A tap re-reads the user id. If the id is null, it shows a prompt
 * and starts the login service. Otherwise it sends a check-in request on a background thread. The
 * gift dialog shows a bitmap and offers sharing only when points is non-zero.
 */
package com.evtatix.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.tools.ShareUtils;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;

import java.util.HashMap;
import java.util.Map;

public class CheckInActivity extends WithUmengShareActivity implements
		View.OnClickListener {
	AppMessage appMessage;
	String tag = "CheckInActivity";
	/**
	 * Read by the gift dialog and the share text. At 0 the dialog hides its share button.
	 */
	int points = 0;
	private TextView title_txt = null;
	/**
	 * Built while the activity is constructed on the main thread, so their messages run on the
	 * main looper. Each one is given this activity.
	 */
	Handler checkInHandler = new CheckInHandler(this);
	Handler monthCheckInGiftHandler = new MonthGiftHandler(this);
	Handler refreshHandler = new RefreshHandler(this);
	Button checkin_btn;
	private TextView checkin_days;
	private Button checkin_month;
	private String userid;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.check_in);
		appMessage = new AppMessage();
		findViewById(R.id.back_btn).setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getString(R.string.checkin));

		checkin_days = (TextView) findViewById(R.id.checkin_days);
		checkin_btn = (Button) findViewById(R.id.checkin_btn);
		checkin_month = (Button) findViewById(R.id.checkin_month);
		// Hidden from the start. Nothing in this file shows it again.
		checkin_month.setVisibility(View.GONE);
		// Html.fromHtml applies the font tags, so only the wrapped resource string of each row is
		// coloured.
		String s1 = getString(R.string.checkin_reward_line1_1)
				+ "<font color=#ff5b48>"
				+ getString(R.string.checkin_reward_line1_2) + "</font>"
				+ getString(R.string.checkin_reward_line1_3);
		((TextView) findViewById(R.id.checkin_txt1)).setText(Html.fromHtml(s1));

		String s2 = getString(R.string.checkin_reward_line2_1)
				+ "<font color=#52a012>"
				+ getString(R.string.checkin_reward_line2_2) + "</font>"
				+ getString(R.string.checkin_reward_line2_3)
				+ "<font color=#ff5b48>"
				+ getString(R.string.checkin_reward_line2_4) + "</font>"
				+ getString(R.string.checkin_reward_line2_5);
		((TextView) findViewById(R.id.checkin_txt2)).setText(Html.fromHtml(s2));
		// The last four reward rows share the same red lead string and differ only in their
		// trailing text.
		String s31 = "<font color=#ff5b48>"
				+ getString(R.string.checkin_reward_line1)
				+ "</font>"
				+ getString(R.string.checkin_reward_line3_1);
		((TextView) findViewById(R.id.checkin_txt31)).setText(Html.fromHtml(s31));
		String s41 = "<font color=#ff5b48>"
				+ getString(R.string.checkin_reward_line1)
				+ "</font>"
				+ getString(R.string.checkin_reward_line4_1);
		((TextView) findViewById(R.id.checkin_txt41)).setText(Html.fromHtml(s41));
		String s51 = "<font color=#ff5b48>"
				+ getString(R.string.checkin_reward_line1)
				+ "</font>"
				+ getString(R.string.checkin_reward_line5_1);
		((TextView) findViewById(R.id.checkin_txt51)).setText(Html.fromHtml(s51));
		String s61 = "<font color=#ff5b48>"
				+ getString(R.string.checkin_reward_line1)
				+ "</font>"
				+ getString(R.string.checkin_reward_line6_1);
		((TextView) findViewById(R.id.checkin_txt61)).setText(Html.fromHtml(s61));
		// Read here and again on each check-in tap, so an id the login service stores later is
		// picked up.
		userid =Utils.queryString(this, "userId");
		// Runs after the views are looked up, because it writes to checkin_days and checkin_btn.
		setCheckInViews();
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.checkin_btn:
			// Blocks repeat taps while a check-in is pending. The null branch restores
			// clickability at once. The other branch leaves the button unclickable here.
			checkin_btn.setClickable(false);
			userid = Utils.queryString(this, "userId");
			// Only null counts as missing.
			if(userid == null){
				appMessage.createDialog(CheckInActivity.this,
						"请获取到用户ID后重试").show();
				LogInDataUtils.startLoginService(this);
				checkin_btn.setClickable(true);
			}else{
				MobclickAgent.onEvent(this, "ClickCheckInBtn");
				checkIn();
			}
			break;
		default:
			break;
		}
	}

	final void setCheckInViews() {
		int days = Utils.queryInt(this, "checkInDays");
		// Zero or negative stored values, e.g. -1, display as "0".
		if (days <= 0) {
			checkin_days.setText("0");
		} else {
			checkin_days.setText(days+"");
		}
		// The stored dailyCheckIn time decides the button. If it falls on today the button is
		// disabled, so it is enabled again only on a later day.
		boolean istoday = Utils.isToday(Utils.queryLong(this,
				"dailyCheckIn"));
		Log.e(tag, " istoday :" + istoday );
		checkin_btn.setEnabled(!istoday);
	}

	private void checkIn() {
		appMessage.showProgress(this, "正在签到...");
		Map<String, Object> params = new HashMap<String, Object>();
		// A null id is sent as an empty string. Otherwise the stored text is parsed, e.g. "1024"
		// becomes 1024L. Long.valueOf throws NumberFormatException for text that is not a whole
		// number.
		params.put("userId", userid==null?"":Long.valueOf(userid));
		params.put("token", Utils.queryString(this, "STRING_TOKEN"));
		params.put("time", DeviceInfoUtils.getSystemTime());
		params.put("autoReceive", true);
		// A plain thread keeps the request off the main thread. The progress shown above stays up
		// until something cancels it, such as showShareDialog.
		new Thread(new CheckInRequestThread(this, params)).start();
	}

	/**
	 * The share text embeds the current points value, so it should be set before the share button
	 * can be tapped.
	 */
	private void shareAfterGainMonthGift() {
		String content = "我在Hotspotly签到一个月领取了"
				+ points
				+ "银币大礼包！ Hotspotly——免费畅享移动、电信、联通WiFi热点，大家快来试试吧~http://share.example/checkin";
		new ShareUtils().umengShare(Utils.queryString(this, "userId"), this,this,
				content,
				R.drawable.dimensionalbarcode);
	}

	/**
	 * Cancels the check-in progress first, then builds and shows the gift dialog. The bitmap may
	 * be null, in which case the default image stays.
	 */
	final void showShareDialog(Bitmap bitmap) {
		appMessage.cancelProgress();
		new MonthGiftDialog(this).showGift(bitmap);
	}

	/**
	 * Takes the user id from LogInDataUtils.getUserId rather than the userid field read in
	 * onClick.
	 */
	final void refreshPoints() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Utils.queryString(this, "STRING_TOKEN"));
		params.put("userId", LogInDataUtils.getUserId(CheckInActivity.this));
		PointsRefreshThread thread = new PointsRefreshThread(this, params);
		thread.start();
	}

	/**
	 * Inner class, so it reads the activity's points and tag and calls its share method.
	 */
	class MonthGiftDialog extends Dialog implements android.view.View.OnClickListener {
		public MonthGiftDialog(Context c) {
			super(c);
		}

		public void showGift(Bitmap bitmap) {
			View v = LayoutInflater.from(CheckInActivity.this).inflate(
					R.layout.month_gift_dialog, null);
			if (bitmap != null) {
				Log.e(tag, "开始设置礼包图片");
				((ImageView) v.findViewById(R.id.checkinGigt))
						.setImageBitmap(bitmap);
			}
			Log.e(tag, "设置礼包图片成功");
				Button sharebtn = (Button) v
						.findViewById(R.id.month_gift_sharebtn);
				// With points at 0 the share button is hidden and its listener cleared. Otherwise
				// it is shown and routed to this dialog's onClick.
				if(points == 0){
					sharebtn.setVisibility(View.GONE);
					sharebtn.setOnClickListener(null);
				}else{
					sharebtn.setVisibility(View.VISIBLE);
					sharebtn.setOnClickListener(this);
				}
				((Button) v.findViewById(R.id.month_gift_closebtn))
						.setOnClickListener(this);
			// Must come before setContentView. Android throws an AndroidRuntimeException if a
			// window feature is requested after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(v);
			getWindow().setGravity(Gravity.CENTER);
			getWindow().setBackgroundDrawableResource(R.color.transparent);
			android.view.WindowManager.LayoutParams layoutP = getWindow()
					.getAttributes();
			// Width and height come from dimension resources, so the dialog keeps a fixed size
			// whatever the content measures.
			layoutP.width = CheckInActivity.this.getResources().getDimensionPixelSize(R.dimen.month_gift_dialog_w);
			layoutP.height = CheckInActivity.this.getResources().getDimensionPixelSize(R.dimen.month_gift_dialog_h);
			getWindow().setAttributes(layoutP);
			show();
		}

		@Override
		public void onClick(View v) {
			// Cancelling first means either button closes the dialog. Sharing then starts only for
			// the share button.
			cancel();
			switch (v.getId()) {
			case R.id.month_gift_sharebtn:
				shareAfterGainMonthGift();
				break;
			default:
				break;
			}
		}
	}
}
