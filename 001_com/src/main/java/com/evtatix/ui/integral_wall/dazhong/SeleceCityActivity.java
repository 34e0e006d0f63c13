/*
 * Lets the user pick the city used for group-buy deals, either as the entry step or as a city
 * switcher launched by TuanGouActivity. If it is not opened for switching and a city is already
 * saved under KEY_TUAN_CITY, it forwards straight to the deal list and finishes. Otherwise it
 * builds the list screen and starts a background fetch of supported cities, whose results reach
 * the UI through the handler. A chosen city is either saved and forwarded, or returned to the
 * caller with result code 1 (changed) or 0 (unchanged).
 */
package com.evtatix.ui.integral_wall.dazhong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.evtatix.ListAdapter.CityListAdapter;
import com.evtatix.R;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;

/**
 * 选择团购城市
 * 获取城市列表：http://api.dianping.com/v1/metadata/get_cities_with_deals
 */
public class SeleceCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	String tag = "SeleceCity";//log tag
	String appKey = "YOUR_DIANPING_APP_KEY";
	String secret = "YOUR_DIANPING_APP_SECRET";
	
	AppMessage appMsg = null;
	
	CityListAdapter cityListAdapter;
	ListView listview;
	String[] data;//实际的数据
	String[] allData;//包括前缀的数据
	
	String currentCity = "";//当前所在的城市
	boolean isFromLocation;//是否是从定位当前城市过来的
	
	private TextView select_city_curcity;//显示当前所在城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Started before either branch runs, so it is started even when the activity immediately
		// forwards and finishes.
		getRate();
		
		currentCity = Utils.queryString(this, "KEY_TUAN_CITY");
		
		Intent intent = getIntent();
		isFromLocation = intent.getBooleanExtra("isFromLocation", false);

		// True only when TuanGouActivity starts this screen for a result; in that case nothing is
		// saved here and the caller decides what to do with the pick.
		if (isFromLocation) {
			initViewData();
		} else {
			//根据上次保存的城市记录，直接跳转到团购列表页面，否则，执行初始化Views
			if (currentCity != null) {
				Intent intent2 = new Intent(SeleceCityActivity.this, TuanGouActivity.class);
				startActivity(intent2);
				finish();
			} else {
				initViewData();
			}
		}
		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}
	
	//初始化視圖和數據
	private void initViewData() {
		setContentView(R.layout.layout_selectcity);
		findViewById(R.id.back_btn).setOnClickListener(SeleceCityActivity.this);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("城市列表");
		
		appMsg = new AppMessage();
		
		//显示当前城市
		select_city_curcity = (TextView) findViewById(R.id.select_city_curcity);
		select_city_curcity.setText(currentCity);

		listview = (ListView) findViewById(R.id.selectcity_listView);
		// Built from the header list only; the fetched cities arrive later through the handler.
		cityListAdapter = new CityListAdapter(this, prefixCity);
		listview.setOnItemClickListener(this);
		
		//获取所有支持团购的城市列表
		getDate("http://api.dianping.com/v1/metadata/get_cities_with_deals", "");
	}
	
	private void getRate() {
		new Thread(new SeleceCityRateTask(SeleceCityActivity.this)).start();
	}
	
	//获取城市列表
	private void getDate(final String url, String params){
		// The progress dialog is shown before the fetch thread starts.
		appMsg.showProgress(SeleceCityActivity.this, "正在加载...");
		new CityListFetchThread(SeleceCityActivity.this, url, params).start();
	}
	
	/**
	 * Receives the fetch thread's results on the main thread; it keeps a reference to this
	 * activity.
	 */
	Handler handler = new SeleceCityHandler(SeleceCityActivity.this);
	
	/**
	 * The first and last entries are section headers that cannot be clicked. The names between
	 * them are the fixed hot-city block shown above the full list.
	 */
	String[] prefixCity = {"热门城市", "北京", "上海", "广州", "深圳", "成都", "重庆", "天津", "杭州", "南京", "苏州", "武汉", "西安", "全部城市"};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//“热门城市和全部城市”二级标题不能点击
		if(position != 0 && position != prefixCity.length - 1){
			if (isFromLocation) {
				//点击切换城市
				String str = allData[position];
				select_city_curcity.setText(str);
				// currentCity is the saved value read in onCreate. Picking that same city returns
				// 0, so the caller keeps its filters; any other city returns 1 with the name under
				// KEY_TUAN_CITY.
				if (currentCity.equals(str)) {
					setResult(0);
				} else {
					Intent intent = new Intent(this, TuanGouActivity.class);
					intent.putExtra("KEY_TUAN_CITY", str);
					setResult(1, intent);
				}
			} else {
				//记住最后选择的城市
				select_city_curcity.setText(allData[position]);
				// Saving here makes the next launch skip this screen and go straight to the deal
				// list.
				Utils.saveString(SeleceCityActivity.this, "KEY_TUAN_CITY", allData[position]);
				Intent intent = new Intent(SeleceCityActivity.this, TuanGouActivity.class);
				startActivity(intent);
			}
			//关闭当前页面
			finish();
		}
	}
	private TextView title_txt = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
