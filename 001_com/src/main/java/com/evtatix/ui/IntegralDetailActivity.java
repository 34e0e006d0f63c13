/*
 * Shows the signed-in user's points history for the current month or one of the two months before
 * it, twenty rows at a time. getData checks the user id, builds the request and hands it to
 * sendPost, which calls ServerConnect.pointsDetail on a new thread and turns each Ponits record
 * into a map keyed time, reason, points and remainderPoints. The reply reaches detailHandler on
 * the main thread, which appends the rows to data, the list PointsSimpleAdapter shows. The month
 * offset travels in msg.arg1, so a reply for a month the user has already left is dropped and page
 * 1 of the current month is loaded instead. The isLoading flag allows one request at a time.
 */
package com.evtatix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.adapter.PointsSimpleAdapter;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.Ponits;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;
import com.evtatix.tools.LogInDataUtils;
import com.evtatix.view.AppMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralDetailActivity extends Activity implements View.OnClickListener{

	String tag = "IntegralDetail";
	AppMessage appMsg = null;
	StringBuffer sb = null;
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	PointsSimpleAdapter apAdapter = null;
	ListView listview;
	TextView title_txt,tv_year,tv_month;
	Button btn_previous, btn_next,btn_footer;
	SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
	/**
	 * Reference calendar, fixed when the activity is created; the month offsets count from its
	 * month.
	 */
	Calendar c = Calendar.getInstance();
	/**
	 * Scratch calendar that getView resets to the first day of the displayed month.
	 */
	Calendar c2 = Calendar.getInstance();
	/**
	 * Month offset from c's month: 0 for the current month, -1 and -2 for earlier ones. The
	 * previous and next cases in onClick keep it within -2..0.
	 */
	int curMonth = 0;
	/**
	 * count, current and total are written by the request thread from each reply. The handler
	 * compares count with the loaded row count, and the footer button compares current+1 with
	 * total to decide whether another page exists.
	 */
	int pageSize = 20,count,current,total;
	boolean isLoading;
	/**
	 * Records of the most recent page. The footer button also uses it: null means no page has been
	 * parsed yet.
	 */
	List<Ponits> listPonits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_integraldetail);
        StatusBarCompat.compat(this);
		appMsg = new AppMessage();
		initView();
		curMonth = 0;
		// Loads page 1 of the current month (offset 0) and labels the header with that month.
		getData(1,pageSize,curMonth);
		getView(curMonth);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(this.getApplicationContext(), "EnterPointsDetailPage", null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(IntegralDetailActivity.this, "EnterPointDetail");
	}
	
	/**
	 * Enables next only when a later month is in range (i in -2..-1) and previous only when an
	 * earlier one is (i in -1..0). It then writes the year and month of c's month plus i into the
	 * header.
	 */
	private void getView(int i) {
		if (i< 0 && i >= -2) {
			btn_next.setEnabled(true);
		}else{
			btn_next.setEnabled(false);
		}
		if (i> -2 && i <= 0) {
			btn_previous.setEnabled(true);
		}else{
			btn_previous.setEnabled(false);
		}
		
		// The day goes to 1 before the month changes. On the 31st, setting a 30-day month would
		// otherwise roll the lenient calendar into the month after it.
		c2.set(Calendar.DAY_OF_MONTH, 1);
		c2.set(Calendar.YEAR, c.get(Calendar.YEAR));
		// The month may go below zero. Month index 0 plus -2 gives -2, which the lenient calendar
		// reads as November of the year before, so the year label follows too.
		c2.set(Calendar.MONTH, c.get(Calendar.MONTH)+i);
		String str = format.format(c2.getTime());
		
		tv_year.setText(str.substring(0, 4)+"年");
		// The "yyyyMM" text has the month as two digits. Parsing it drops the leading zero, so
		// "03" is shown as 3.
		tv_month.setText(Integer.parseInt(str.substring(4))+"月");
	}
	
	private void initView() {
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getString(R.string.str_integralDetail_title));
		findViewById(R.id.back_btn).setOnClickListener(this);
		btn_previous = (Button) findViewById(R.id.btn_previous);
		btn_next = (Button) findViewById(R.id.btn_next);
		listview = (ListView) findViewById(R.id.listView);
		// The four keys must match the keys sendPost puts into each row map, or those columns stay
		// empty.
		apAdapter = new PointsSimpleAdapter(this, data,
				R.layout.layout_integraldetail_item, new String[] { "time", "reason", "points",
					"remainderPoints" },
				new int[] { R.id.tv_text1, R.id.tv_text2, R.id.tv_text3,
					R.id.tv_text4 });
		View view = View.inflate(this, R.layout.layout_integraldetail_footer, null);
		btn_footer = (Button) view.findViewById(R.id.btn_footer);
		// The footer is added before setAdapter, because older platform versions reject
		// addFooterView once an adapter is set.
		listview.addFooterView(view);
		listview.setAdapter(apAdapter);
	}
	
	private void getData(int page, int pageSize, int month2) {
		// Calls are dropped while isLoading is set. It is set just before the request thread
		// starts, and the handler clears it when the reply arrives.
		if(isLoading) return;
		btn_footer.setVisibility(View.VISIBLE);
		// Without a user id no request is made and isLoading stays false. The dialog's button
		// closes the activity.
		int userid=Cache.getInstance().getUserId(this);
		if(userid<=0){
			
			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntegralDetailActivity.this.finish();
				}
			};
			appMsg.cancelProgress();
			appMsg.createDialog(this, "请获取到用户ID后重试", onClick).show();
			return ;
		}
		isLoading = true;
		appMsg.showProgress(this, getString(R.string.info_loading));
		final Map<String, Object> params = new HashMap<String, Object>();
		// The id is sent as a long, and the month is sent as the offset (0, -1 or -2), not as a
		// calendar month.
		params.put("userId", (long)userid);
		params.put("month", month2);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("token", Cache.getInstance().getToken(this));
		params.put("time", DeviceInfoUtils.getSystemTime());
		sendPost(params);
	}
	
	private void sendPost(final Map<String, Object> params) {
		new Thread() {
			public void run() {
				Message msg = detailHandler.obtainMessage();
				// The month offset of this request rides back in arg1, so the handler can tell
				// whether the reply still matches curMonth.
				msg.arg1 = (Integer) params.get("month");
				try {
					ServerConnect sc = new ServerConnect();
					Map<String, String> map = sc.pointsDetail(params);
					// A status of -5 or -8 is passed on as what; any other non-null status counts as
					// success. A missing or non-numeric count, current
					// or total makes Integer.valueOf throw, and that is reported as what = 0.
					if (map.get("status")!=null && (map.get("status").equals("-5") || map.get("status").equals("-8"))) {
						msg.what = Integer.valueOf(map.get("status"));
					} else if (map.get("status")!=null) {
						count = Integer.valueOf(map.get("count"));
						current = Integer.valueOf(map.get("current"));
						total  = Integer.valueOf(map.get("total"));
						listPonits = WifiinJsonUtils.jsonToPonitsList(map.get("list"));
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						// Rows are added in the order the server listed them, and that is the
						// order they are shown.
						for (int i = 0; i < listPonits.size(); i++) {
							Map<String, String> pmap = new HashMap<String, String>();
							pmap.put("time", listPonits.get(i).getTime());
							pmap.put("reason", listPonits.get(i).getReason());
							pmap.put("remainderPoints", listPonits.get(i).getRemainderPoints());
							pmap.put("points", listPonits.get(i).getPoints());
							Log.e(tag, "----listPonits.size() : "+listPonits.size());
							list.add(i, pmap);
						}
						msg.obj = list;
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				// Always sent, with what set to 1 on success, -5 or -8 for an expired login, or 0 on
				// any other failure, so the handler always dismisses the progress dialog.
				detailHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_previous:
			// Previous works from offset 0 or -1 only. From 0 it moves to -1: it clears the loaded
			// rows, requests page 1 and relabels the header.
			if (curMonth > -2 && curMonth <= 0) {
				curMonth -= 1;
				if (listPonits != null) {
					listPonits.clear();
				}
				data.clear();
				getData(1,pageSize,curMonth);
				getView(curMonth);
				btn_footer.setVisibility(View.VISIBLE);
				// Resets count so the handler's footer check starts fresh. A reply for the new
				// month overwrites it.
				count = 0;
				
			}
			break;
		case R.id.btn_next:
			// Next works from offset -2 or -1 only, and steps one month toward 0.
			if (curMonth >= -2 && curMonth < 0) {
				curMonth += 1;
				if (listPonits != null) {
					listPonits.clear();
				}
				data.clear();
				getData(1,pageSize,curMonth);
				getView(curMonth);
				btn_footer.setVisibility(View.VISIBLE);
				count = 0;
			}
			break;
		case R.id.btn_footer:
			Log.e(tag, "====btn_footer====");
			if (listPonits != null) {
					listPonits.clear();
					// With current 2 and total 3, page 3 is requested and the footer is hidden,
					// since no page follows it. With current 3 and total 3, nothing is requested.
					if ((current+1) <= total) {
						getData(current+1,pageSize,curMonth);
					}
					if ((current+1) == total) {
						btn_footer.setVisibility(View.GONE);
					}else{
						btn_footer.setVisibility(View.VISIBLE);
					}
			}else{
				// No page has been parsed yet, for example after a failed first load, so the
				// footer button retries page 1 from an empty list.
				data.clear();
				count = 0;
				getData(1,pageSize,curMonth);
			}
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler detailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed and isLoading is cleared before the stale check, so
			// the getData call below is not dropped by its own guard.
			appMsg.cancelProgress();
			isLoading = false;
			// Example: a reply tagged -1 that arrives after the user has moved to -2 is thrown
			// away, and page 1 of month -2 is requested.
			if (msg.arg1 != curMonth) {
				getData(1,pageSize,curMonth);
				return;
			}
			switch (msg.what) {
			case -5:
			case -8:
				LogInDataUtils.showToast(IntegralDetailActivity.this, 
						IntegralDetailActivity.this.getString(R.string.str_noUserId_toast));
				Log.e(tag, "IntegralDetailActivity ---> pointsDetail 接口中返回-5||-8");
				// An expired login (-5 or -8) clears the stored login data, after a toast.
				LogInDataUtils.clearLoginUserInfo(IntegralDetailActivity.this);
				break;
			case 0:	
				LogInDataUtils.showToast(IntegralDetailActivity.this, "网络连接异常，请稍后重试");
				break;
			case 1:
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						data.add(list.get(i));
					}
					apAdapter.notifyDataSetChanged();
					Log.e(tag, "=============apAdapter.notifyDataSetChanged()=============");
				}
				if (list != null && list.size() > 0 ) {
				}else {
					Toast.makeText(IntegralDetailActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				}
				
				// Once the rows held in data reach the count the server reported, the footer
				// button is hidden: for example, 40 rows loaded with a count of 40.
				if (count <= data.size()) {
					btn_footer.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
}
