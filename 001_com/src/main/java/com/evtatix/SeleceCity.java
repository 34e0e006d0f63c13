/*
 * Lets the user pick a city for the group-buy screen. Opened with isFromLocation, it always shows
 * the list and returns the pick as an activity result. Otherwise, a city already saved under
 * KEY_TUAN_CITY skips the list and opens TuanGou directly. The list starts from a placeholder
 * adapter while RequestCitiesThread fetches cities and LoadCitiesThread loads a cached list.
 */
package com.evtatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.a.CityAdapter;
import com.evtatix.c.SharedPrefs;

// 选择城市
public class SeleceCity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	// log标签
	String logTag = "SeleceCity";
		
	String cityId = "", cityName = "";
	DialogHelper dialogs = null;
	
	// UI控件
	TextView selectedCityText;
	ListView cityList;
	
	// 数据
	CityAdapter cityAdapter;
	String[] cityNames, cities;
	String currentCity = "";
	boolean fromLocation;
	
	// 默认的城市名称列表
	String[] defaultCities = { "", "", "", "", "", "", "", "", "", "", "", "","","" };

	// 在UI线程中创建的handler，其handleMessage方法会在UI线程中执行
	Handler cityHandler = new CityHandler(this);
	
	private void initViews() {
		setContentView(R.layout.activity_selece_cty);
		
		// 进度对话框
		dialogs = new DialogHelper();
		
		selectedCityText = (TextView) findViewById(R.id.txt_cityname);
		selectedCityText.setText(currentCity);
		
		cityList = (ListView) findViewById(R.id.listview_cty);

		TextView tv_title = (TextView) findViewById(R.id.txtTitle);
		tv_title.setText("");
		
		// 获取城市的默认列表
		cityAdapter = new CityAdapter(this, defaultCities);
		
		// 当点击列表项的时候，我们需要有相应的反馈
		cityList.setOnItemClickListener(this);
		
		requestCities("http://api.dianping.com/v1/metadata/get_cities_with_deals", "");

	}
	
	// 请求数据
	private void requestCities(String url, String params) {
		// The progress dialog is shown before the thread starts, so it is already up when results
		// come back.
		dialogs.showProgressDialog(this, "");
		RequestCitiesThread requestThread = new RequestCitiesThread(this, url, params);
		requestThread.start();
	}
	// 加载缓存城市列表
	private void loadCities(){
		Thread thread = new Thread(new LoadCitiesThread(this));
		thread.start();
				
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {                  
		case R.id.btnBack:        // 返回上级按钮
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//加载缓存城市列表
		loadCities();
		currentCity = SharedPrefs.a(this, "KEY_TUAN_CITY");
		fromLocation = getIntent().getBooleanExtra("isFromLocation", false);  //未传递该参数时默认值为false
		
		if(fromLocation == true){
			initViews();    // 初始化UI界面
		}else{
			if("".equals(currentCity)){
				initViews();    // 初始化UI界面
			}else{
				Intent intent = new Intent(this, TuanGou.class);
				this.startActivity(intent);
		    	finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 and the last position, 13 for the 14 default entries, are ignored and clicks
		// there do nothing.
		if(position == 0 || position == defaultCities.length - 1) {
			return;
		} else {
			// 保存当前选择的城市名称
			if(fromLocation){
				String tempName = cityNames[position];
				selectedCityText.setText(tempName);
				// Picking the current city returns result 0 with no data. A different city returns
				// result 1 with its name under KEY_TUAN_CITY for the caller.
				if(currentCity.equals(tempName))
					setResult(0);
				else
				{
					Intent intent = new Intent(this, TuanGou.class);		
					intent.putExtra("KEY_TUAN_CITY", tempName);
					setResult(1,intent);
				}
		    	finish();
			}else{
				selectedCityText.setText(cityNames[position]);
				// Saving the pick means the next launch without isFromLocation skips the list and
				// opens TuanGou directly.
				SharedPrefs.a(this, "KEY_TUAN_CITY", cityNames[position]);
				// 打开团购页面
				Intent startIntent = new Intent(this, TuanGou.class);
				startActivity(startIntent);
			    finish();
			}	
		}
	}
}
