/*
 * Shows a paged list of points records for one month, chosen from the current month and the two
 * before it. onCreate binds the views and requests page 1 of the current month. The footer button
 * requests the next page, and the month buttons clear the list and start again at page 1. Every
 * request goes through loadDetails, which builds a query from the stored userId and hands it to a
 * request thread. monthOffset (0, -1 or -2) ties the month buttons, their enabled states and the
 * month label together.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evtatix.adapter.PointsAdapter;
import com.evtatix.controller.PagingController;
import com.evtatix.storage.AppDataStore;
import com.evtatix.util.EventIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class IntegralDetail extends Activity implements View.OnClickListener { 
	
	String TAG = IntegralDetail.class.getSimpleName();
	 
    //对话框助手类 
    DialogHelper dialogHelper = null; 
    
    StringBuffer params = null;
    
    Button prevButton; 
	Button nextButton;
	TextView yearText;
	TextView monthText;
	TextView titleText;
	ListView listView;
	/**
	 * Row data shared with the adapter; a month change clears it before page 1 of the new month is
	 * requested.
	 */
	List<Map<String,String>> items = new ArrayList<Map<String,String>>();
	PointsAdapter adapter = null;
	PagingController pagingController = null;
	int pageNo;
	Button footerButton;
	
	/**
	 * Produces a six-digit year-month string; updateMonthLabel splits it at index 4 into year and
	 * month.
	 */
	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
	Calendar today = Calendar.getInstance();
	Calendar displayCalendar = Calendar.getInstance();
	/**
	 * Months back from the current one; the month buttons keep it within -2..0.
	 */
	int monthOffset = 0;
	int pageSize = 20;
	boolean loading;
	 
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.integral_detail); 
        
        dialogHelper = new DialogHelper(); 
        
        initViews();
        
        monthOffset = 0;
        loadDetails(1,pageSize,updateMonthLabel(0));
        
    }
    
    /**
     * Sets both arrow buttons and the labels for the month delta months away from today, and
     * returns it as yyyyMM for the month= query parameter. Next is enabled only for past months
     * (delta < 0), and previous stays enabled until delta reaches -2.
     */
    private String updateMonthLabel(int delta) {
		if (delta < 0) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
		if (delta > -2) {
			prevButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}
		// Day is reset to 1 first so that moving from a 31st day into a shorter month cannot
		// overflow into the following month.
		displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
		displayCalendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
		// The month index can drop below zero because the calendar is lenient: in January a delta
		// of -1 gives index -1, which resolves to December of the previous year.
		displayCalendar.set(Calendar.MONTH, today.get(Calendar.MONTH) + delta);
		String str = monthFormat.format(displayCalendar.getTime());
		yearText.setText(str.substring(0, 4) + "年");
		// parseInt drops the leading zero, so "03" is shown as 3.
		monthText.setText(Integer.parseInt(str.substring(4)) + "月");
		return str;
	}

	private void initViews() {
		yearText = (TextView) findViewById(R.id.text_year);
		monthText = (TextView) findViewById(R.id.text_month);
		titleText=(TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.cash_detail).toString());
		prevButton = (Button) findViewById(R.id.btn_lastmonth);
		nextButton = (Button) findViewById(R.id.btn_nextmonth);

		listView = (ListView) findViewById(R.id.list);
		adapter = new PointsAdapter(this, items, R.layout.integral_detail_item, 
				new String[]{"time","summary","points", "remainderPoints" }, 
				new int[]{R.id.multi_type, R.id.summary, R.id.points,R.id.remainderPoints});
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// Inflated with the list as parent but not attached (false), since addFooterView attaches
		// it; it is added before setAdapter, which older platform versions required.
		View footer = inflater.inflate(R.layout.list_footer, listView, false);
		footerButton = (Button)footer.findViewById(R.id.btn_footer);
		
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
	}
	
    /**
     * Requests one page for a month given as yyyyMM. It returns at once while loading is set, and
     * it sets loading itself just before the request, so a second tap during a request is ignored.
     */
    private void loadDetails(int pageNo,int pageSize,String month) { 
    	 
    	if(loading) return;
    	
    	footerButton.setVisibility(View.VISIBLE);
    	
        // An absent or empty stored userId skips the request and shows a message dialog instead.
        String userId = (String) AppDataStore.getInstance(
        		IntegralDetail.this).getAll().get("userId"); 
        
        if((userId != null && !"".equals(userId))) { 
        	if (userId != null && !"".equals(userId)) {
        		
        		loading = true;
        		
        		dialogHelper.showProgress(IntegralDetail.this, getString(R.string.loading_wait)); 
        		
        		// The query reads userid=<id>&page=<n>&size=20&month=<yyyyMM> and is rebuilt on
        		// each call.
        		StringBuffer query = new StringBuffer();
        		query.append("userid=" + userId);
        		query.append("&page=" + pageNo);
        		query.append("&size=" + pageSize);
        		query.append("&month=" + month);
        		startRequest(query.toString());
        	}
        } else {
        	dialogHelper.dismissProgress();
            dialogHelper.createMessageDialog(IntegralDetail.this, "该设备还没有用户id").show();
            
        }
    }
    
    Handler handler = new IntegralDetailHandler(this);
	
	/**
	 * Runs the query on an IntegralDetailRequest thread created with this activity.
	 */
	private void startRequest(String params) {
		new IntegralDetailRequest(this, params).start();
	}

	@Override 
    protected void onResume() { 
        super.onResume(); 
        // Records an analytics event each time the screen comes to the foreground.
        MobclickAgent.onEvent(this, EventIds.INTEGRAL_DETAIL);
        
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_footer:
			AppLog.d(TAG, "====btn_footer====");
			// With no paging information yet, the list is rebuilt from page 1 of the current month
			// offset.
			if(pagingController == null || pagingController.getPageInfo() == null){
				items.clear();
				pageNo = 0;
				loadDetails(1,pageSize, updateMonthLabel(monthOffset));
				break;
			}
			int currentPageNo = pagingController.getPageInfo().getCurrentPage();
			int pageCount = pagingController.getPageInfo().getPageCount();
			// Example: at page 2 of 3 this loads page 3, and because 2+1 equals 3 the footer is
			// hidden; at page 3 of 3 nothing loads and the footer stays visible.
			if((currentPageNo+1) <= pageCount ){
				loadDetails(currentPageNo+1, pageSize, updateMonthLabel(monthOffset));
			}
			if((currentPageNo+1)==pageCount){
				footerButton.setVisibility(View.GONE);
			}else{
				footerButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_lastmonth:
			// Allowed only from offsets 0 and -1, so the offset never goes below -2.
			if (monthOffset > -2 && monthOffset <= 0) {
				monthOffset--;
				items.clear();
				loadDetails(1,pageSize, updateMonthLabel(monthOffset));
				footerButton.setVisibility(View.VISIBLE);
				pageNo = 0;
			}
			break;
		case R.id.btn_nextmonth:
			// Allowed only from offsets -2 and -1, so the offset never goes above 0.
			if (monthOffset >= -2 && monthOffset < 0) {
				monthOffset++;
				items.clear();
				loadDetails(1,pageSize,updateMonthLabel(monthOffset));
				footerButton.setVisibility(View.VISIBLE);
				pageNo = 0;
			}
			break;
		}
	}

}
