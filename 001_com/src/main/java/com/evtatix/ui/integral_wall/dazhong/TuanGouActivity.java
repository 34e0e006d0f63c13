/*
 * Lists group-buy deals for the saved city and lets the user filter by channel, area and sort
 * order, search, page through results and open a deal in BuyDianpingActivity. On start it builds
 * the views, loads the channel and area lists on a background thread, and starts Baidu location to
 * decide whether distances can be shown. Filter choices, the search keyword and the page number
 * are kept in fields and concatenated into the query string for each request, and results come
 * back through handlers that fill data and call initMainAdapter. Switching city goes through
 * SeleceCityActivity for a result, which resets every filter and reloads the channel and area
 * lists.
 */
package com.evtatix.ui.integral_wall.dazhong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.message.PushAgent;
import com.evtatix.ListAdapter.ListViewAdapter;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.controller.Controler;
import com.evtatix.core.Const;
import com.evtatix.tools.Utils;
import com.evtatix.view.AppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据城市获取该城市的商家，然后获取该城市的更多信息
 * 筛选、排序
 * 根据城市获取区域：http://api.dianping.com/v1/metadata/get_regions_with_deals
 * 根据城市获取频道：http://api.dianping.com/v1/metadata/get_categories_with_deals
 */
public class TuanGouActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The selected city name; it is compared with the located city to decide whether distance
	 * applies.
	 */
	String city;

	boolean isPreConditionDistanceFirst;//记录前一个是否是按照距离排序的

	String tag = "TuanGou";//log tag
	AppMessage appMsg = null;
	
	LinearLayout llo_channel, llo_area, llo_order;
	TextView tv_channel, tv_area, tv_order;
	
	ImageView icon_1;
	TextView text_1, text_2, text_3, text_4, text_5, text_6, text_7, text_8;
	
	ListViewAdapter adapter;
	ListView listView;

	Button btn_footer;

	//初始化没有选中某个选项时的显示数据
	List<Map<String,String>> data = new ArrayList<Map<String,String>>();

	/**
	 * Both start empty and are filled by getCategory and getRegion, so a popup opened before
	 * loading finishes shows no entries.
	 */
	String[] category = new String[0];
	String[] region = new String[0];
	/**
	 * sortNoLocation is sort without "附近优先". Each label keeps the same code in getSort and
	 * getSortWithOutDistance: "人气最高" is index 2 here, index 1 below, and maps to 4 both times.
	 */
	String[] sort = new String[]{"默认排序", "附近优先", "人气最高", "最新发布", "价格从低到高", "价格从高到低"};
	String[] sortNoLocation = new String[]{"默认排序", "人气最高", "最新发布", "价格从低到高", "价格从高到低"};
	

	/**
	 * Starts at 1. The footer increments it before requesting, so the first "load more" asks for
	 * page 2.
	 */
	int page = 1;

	/**
	 * These strings are appended directly after the city and keyword parts of the query, so any
	 * non-empty value must begin with its own parameter separator.
	 */
	String condition1 = "";
	String condition2 = "";
	String condition3 = "";
	String conditionExtra = "";

	//是否是显示距离？并以自己的地理位置进行排序和显示
	boolean isShowDistance;

	EditText search_edit_txt = null;

	// 定位经纬度
	double lat;
	double lng;

	// 能否获取到当前位置
	
	boolean hasGetLatLng;
	
	private String myRealCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_tuan);

		appMsg = new AppMessage();
		
		//获取保存的城市
		city = Utils.queryString(TuanGouActivity.this, "KEY_TUAN_CITY");
		Log.e(tag, "Utils.queryString(TuanGouActivity.this, KEY_TUAN_CITY) = "+ city);
		
		// initView must run before initNavBar, because getRegion and getCategory may disable
		// llo_area and llo_channel on a non-OK response.
		initView();

		initNavBar();
		
		//开启定位
		getMyLocation();
		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Keeps the soft keyboard closed on entry even though the screen contains a search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping the client prevents location callbacks from arriving after
		// the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	 /**
	    * 定位SDK监听函数
	    */
	  
	  public LocationClient mLocationClient = null;
	 
	  public MyLocationListenner myListener = new MyLocationListenner();
	 
	  /**
	    * 定位监听：获取经纬度和所在城市
	    */
	  public class MyLocationListenner implements BDLocationListener {
		  @Override
		  public void onReceiveLocation(BDLocation location) {
			  if (location == null){
				  Log.i(tag, "没有取到经纬度信息");
				  hasGetLatLng = false;
				  return ;
			  }
			  try {
				  lat = location.getLatitude();
				  lng = location.getLongitude();
				  // Strips the "市" suffix so the located name can match saved names, e.g. "北京市"
				  // becomes "北京". Any exception here, such as a null city, is swallowed and leaves
				  // hasGetLatLng unchanged.
				  myRealCity = location.getCity().replace("市", "");
				  initAccordingToMyRealCity();
				  Log.i(tag, "经度:"+lat+" , 维度:"+lng);
			  } catch (Exception e) {
			  }
		  }
		  public void onReceivePoi(BDLocation poiLocation) {
		  }
	  }
	  
	  private void getMyLocation() {
		 // 声明LocationClient类
		 mLocationClient = new LocationClient(this);
		 // 注册监听函数
		 mLocationClient.registerLocationListener(myListener);
		 LocationClientOption option = new LocationClientOption();
		 option.setOpenGps(true);	//打开gps
		 option.setCoorType("bd09ll");     //设置坐标类型
		 // Asks for periodic fixes every 600000 ms, that is, 10 minutes.
		 option.setScanSpan(600000);
		 mLocationClient.setLocOption(option);
		 mLocationClient.start();
		 mLocationClient.requestLocation();
	  }
	  
	  private void initAccordingToMyRealCity() {
		  // For example, being located in 上海 while browsing 北京 gives false, so distances and
		  // "附近优先" are hidden.
		  if (city.equals(myRealCity)) {
			hasGetLatLng = true;
		  } else {
			hasGetLatLng = false;
		  }
	  }
	  
	/**
	 * Receives the channel and area loading results from NavBarLoadThread.
	 */
	Handler initHandler = new TuanGouInitHandler(TuanGouActivity.this);
	
	private void initNavBar() {
		new NavBarLoadThread(TuanGouActivity.this).start();
	}

	/**
	 * Reads cities[0].districts from the response and puts "全部商圈" in slot 0, so 3 districts give
	 * an array of length 4. On a non-OK status the old region array stays and the area button
	 * stops responding. Network and JSON errors propagate to the caller.
	 */
	final void getRegion(String pa) throws RemoteException, JSONException {
		String json = new Controler().getCityList("http://api.dianping.com/v1/metadata/get_regions_with_deals", pa);
		JSONObject jso = new JSONObject(json);// 生成JSONObject必须为 json
		String status = jso.getString("status");
		if ("OK".equals(status)) {
			JSONArray jsa = jso.getJSONArray("cities").getJSONObject(0).getJSONArray("districts");
			Log.e(tag, "JSONArray jsa = " + jsa.toString());
			Log.e(tag, "=====>" + jsa.length());
			region = new String[jsa.length() + 1];
			region[0] = "全部商圈";
			for (int i = 0; i < jsa.length(); i++) {
				region[i + 1] = jsa.getJSONObject(i).getString("district_name");
				Log.e(tag, "district_name===>" + jsa.getJSONObject(i).getString("district_name"));
			}
		}else{
			llo_area.setClickable(false);
		}
	}

	/**
	 * Same pattern as getRegion, but without a city parameter: "全部频道" goes in slot 0, followed by
	 * each category_name. On a non-OK status the channel button is disabled.
	 */
	final void getCategory() throws RemoteException, JSONException {
		String json = new Controler().getCityList("http://api.dianping.com/v1/metadata/get_categories_with_deals", "");
		JSONObject jso = new JSONObject(json);// 生成JSONObject必须为 json
		String status = jso.getString("status");
		if ("OK".equals(status)) {
			JSONArray jsa = jso.getJSONArray("categories");
			Log.e(tag, "=====>" + jsa.length());
			category = new String[jsa.length() + 1];
			category[0] = "全部频道";
			JSONObject json2 = null;
			for (int i = 0; i < jsa.length(); i++) {
				json2 = (JSONObject) jsa.get(i);
				category[i + 1] = json2.getString("category_name");
				Log.e(tag, "category[i]===>" + json2.getString("category_name"));
			}
		}else{
			llo_channel.setClickable(false);
		}
	}

	/**
	 * The two adapters bind different column lists, so a new adapter is created only when
	 * switching between the distance and no-distance layouts; otherwise the existing one is
	 * refreshed. isShowDistance is consumed here: it is reset to false, so the next call reverts
	 * to the no-distance layout unless a caller sets it again. For example, distance then plain
	 * rebuilds the adapter, while plain then plain only calls notifyDataSetChanged.
	 */
	final void initMainAdapter() {
		if (isShowDistance) {
			if (adapter == null) {
				setNewAdapterWithDistance();
			} else {
				if (isPreConditionDistanceFirst) {
					adapter.notifyDataSetChanged();
				} else {
					setNewAdapterWithDistance();
				}
			}
			isPreConditionDistanceFirst = true;
			isShowDistance = false;
		} else {
			if (adapter == null) {
				setNewAdapterWithOutDistance();
			} else {
				if (isPreConditionDistanceFirst) {
					setNewAdapterWithOutDistance();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			isPreConditionDistanceFirst = false;
		}
	}
	
	/**
	 * Keys and view ids pair up by position; md5_key feeds text_9 with the cached image path.
	 */
	private void setNewAdapterWithOutDistance(){
		adapter = new ListViewAdapter(
				TuanGouActivity.this,
				data,
				R.layout.layout_tuan_item,
				new String[] { "md5_key", "s_image_url", "title", "current_price", "list_price", "purchase_count", "silver" },
				new int[] { R.id.text_9, R.id.icon_1, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_7, R.id.text_4 });
		listView.setAdapter(adapter);
	}
	
	/**
	 * Adds distance, shown in text_8, to the plain column set.
	 */
	private void setNewAdapterWithDistance(){
		adapter = new ListViewAdapter(TuanGouActivity.this, data,
				R.layout.layout_tuan_item, 
				new String[] { "md5_key", "s_image_url", "title", "current_price", "list_price", "distance", "purchase_count", "silver" },
				new int[] { R.id.text_9, R.id.icon_1, R.id.text_1, R.id.text_2,
						R.id.text_3, R.id.text_8, R.id.text_7, R.id.text_4 });
		listView.setAdapter(adapter);
	}
	

	private void initView() {
		TextView tt = (TextView) this.findViewById(R.id.title_txt);
		tt.setText("大众点评团购");
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		Button right_btn = (Button) this.findViewById(R.id.right_btn);
		right_btn.setText(R.string.str_tuanorderlist);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);

		llo_channel = (LinearLayout) this.findViewById(R.id.llo_channel);
		llo_area = (LinearLayout) this.findViewById(R.id.llo_area);
		llo_order = (LinearLayout) this.findViewById(R.id.llo_order);
		llo_channel.setOnClickListener(this);
		llo_area.setOnClickListener(this);
		llo_order.setOnClickListener(this);
		tv_channel = (TextView) this.findViewById(R.id.tv_channel);
		tv_area = (TextView) this.findViewById(R.id.tv_area);
		tv_order = (TextView) this.findViewById(R.id.tv_order);

		listView = (ListView) this.findViewById(R.id.listView);

		// 加载列表的FooterView
		View footer_view = LayoutInflater.from(TuanGouActivity.this).inflate(
				R.layout.layout_integraldetail_footer, listView, false);
		btn_footer = (Button) footer_view.findViewById(R.id.btn_footer);
		// The footer takes the position after the last deal, which is why onItemClick checks pos
		// against data.size().
		listView.addFooterView(footer_view);
		listView.setOnItemClickListener(this);

		search_edit_txt = (EditText) this.findViewById(R.id.search_edit_txt);
		
		tuangou_not_found = (LinearLayout) findViewById(R.id.tuangou_not_found);
		search_edit_txt.setOnEditorActionListener(new SearchEditorActionListener(TuanGouActivity.this));
	}

	LinearLayout tuangou_not_found = null;

	final void searchTuanData(final String pa, final String callPage, final boolean isChangeCity) {
		appMsg.showProgress(TuanGouActivity.this, "正在搜索...");
		new TuanSearchThread(TuanGouActivity.this, pa, callPage, isChangeCity).start();
	}

	/**
	 * Receives deal-list and search results from the loading threads; it is separate from
	 * initHandler.
	 */
	Handler handler = new TuanGouDataHandler(TuanGouActivity.this);
	
	final void getTuanData(final String pa, final String callPage, final boolean isChangeCity) {
		Log.e(tag, "getTuanData pa=" + pa);
		appMsg.showProgress(TuanGouActivity.this, "正在加载...");
		new TuanDataLoadThread(TuanGouActivity.this, pa, callPage, isChangeCity).start();
	}

	//解析团购列表数据
	final List<Map<String, String>> detailData(JSONObject jso) throws Exception {
		Map<String, String> map = null;
		// 解析团购列表数据
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();

		JSONArray jsa = jso.getJSONArray("deals");
		for (int i = 0; i < jsa.length(); i++) {
			JSONObject j = jsa.getJSONObject(i);
			map = new HashMap<String, String>();
			map.put("s_image_url", j.getString("s_image_url"));
			// Derives the local cache file name from an MD5 of the image URL, so the same image
			// URL always maps to the same file.
			map.put("md5_key", Const.KEY_CACHE_PATH + Utils.str2md5(j.getString("s_image_url")));
			map.put("title", j.getString("title"));
			map.put("current_price", "￥" + j.getDouble("current_price"));
			// The reward is current_price × CASH_RATE_OF_TUANGOU ÷ 100, truncated. If the rate
			// were 10, a price of 58.0 would give (int)5.8 = 5. The number is wrapped in HTML font
			// markup.
			map.put("silver", "返<font color=#FF7E00>" + (int)(Const.ConstInteger.CASH_RATE_OF_TUANGOU*j.getDouble("current_price")/100.0) + "</font>银币");
			map.put("categories", j.getString("categories"));
			int purchase_count = j.getInt("purchase_count");
			map.put("purchase_count", purchase_count + "人");
			map.put("list_price", "￥" + j.getDouble("list_price"));
			// distance is always read, so a deal without it throws, but it is stored only when
			// hasGetLatLng is true.
			int distance = j.getInt("distance");
			if (hasGetLatLng) {
				map.put("distance", distance + "m");
			}
			map.put("deal_id", "" + j.getString("deal_id"));
			String url = j.getString("deal_h5_url");
			map.put("deal_h5_url", url);

			data.add(map);
		}
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_btn:
			// 团购订单
			Intent intent3 = new Intent(TuanGouActivity.this,TuanOrderListActivity.class);
			startActivity(intent3);
			break;
		case R.id.btn_footer:// 加载更多的时候
			page++;
			String pa = "city=" + city;
			String key = search_edit_txt.getText().toString();
			// The keyword is included only when the box is non-empty, so paging keeps the same
			// search as the last request.
			if (key != null && !key.equals("")) {
				pa += "&keyword=" + search_edit_txt.getText().toString();
			}
			pa += (condition1.length() == 0 ? "" : condition1) + (condition2.length() == 0 ? "" : condition2)
					+ (condition3.length() == 0 ? "" : condition3) + (conditionExtra.length() == 0 ? "" : conditionExtra);
			try {
				// Passing false as the city-change flag marks this as a continuation of the
				// current list.
				getTuanData(pa, page + "", false);
			} catch (Exception e) {
			}
			break;
		case R.id.llo_channel:
			showPop(llo_channel, category, "category", tv_channel, 0);
			break;
		case R.id.llo_area:
			showPop(llo_area, region, "region", tv_area, 1);
			break;
		case R.id.llo_order:
			// The order popup offers six options when location is usable and five when it is not,
			// so the same index can mean different sorts.
			if (hasGetLatLng) {
				showPop(llo_order, sort, "sort", tv_order, 2);
			} else {
				showPop(llo_order, sortNoLocation, "sort", tv_order, 2);
			}
			break;
		// Request code 1 is the one onActivityResult handles.
		case R.id.tuan_location:
			Intent intent = new Intent(this, SeleceCityActivity.class);
			intent.putExtra("isFromLocation", true);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1 carries a new city; result 0 means the same city was picked and nothing
		// changes.
		if(1 == requestCode){
			switch (resultCode) {
			case 1: {
				//切换城市之后，所有的筛选条件都应该复位
				String str = data.getStringExtra("KEY_TUAN_CITY");
				
				Utils.saveString(this, "KEY_TUAN_CITY", str);
				city = str;
				
				// Re-evaluates the located city against the new selection using the last received
				// location.
				initAccordingToMyRealCity();
				
				//只有筛选按钮置为默认时，排序才按照默认排序
				isPreConditionDistanceFirst = false;
				//切换到不同城市时，以下几个条件都应该被置为默认状态
				adapter = null;
				condition1 = "";
				condition2 = "";
				condition3 = "";
				conditionExtra = "";
				
				// getRegion or getCategory may have disabled these on an earlier non-OK response.
				llo_area.setClickable(true);
				llo_channel.setClickable(true);
				
				tv_channel.setText("全部频道");
				tv_area.setText("全部商圈");
				tv_order.setText("默认排序");
				
				// Reloads the channel and area lists for the new city.
				initNavBar();
				}
				break;
			default:
				break;
			}
		}
	}

	ListView listView22;
	ArrayAdapter<String> adapter22;
	PopupWindow pop = null;

	/**
	 * One popup is created on first use and reused. Its width is half the screen width, and a
	 * background drawable is set so touches outside dismiss it. Only the list adapter and click
	 * listener change per call.
	 */
	private void initPopupWindow(final String[] data, final String key, final TextView tv_name, final int i) throws Exception {
		if (pop == null) {
			View popupwindow = LayoutInflater.from(TuanGouActivity.this).inflate(R.layout.layout_pop_list, null);
			listView22 = (ListView) popupwindow.findViewById(R.id.listView2);
			pop = new PopupWindow(TuanGouActivity.this);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setWidth((this.getWindowManager().getDefaultDisplay().getWidth()) / 2);
			pop.setHeight((ViewGroup.LayoutParams.WRAP_CONTENT));
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.setContentView(popupwindow);
		}
		// 每次弹出时按当前的筛选项重新设置点击监听
		listView22.setOnItemClickListener(new PopupItemClickListener(TuanGouActivity.this,data,tv_name,i,key));
		adapter22 = new ArrayAdapter<String>(TuanGouActivity.this, R.layout.layout_list_item, data);
		listView22.setAdapter(adapter22);
	}

	/**
	 * Any failure is printed and the popup is simply not shown.
	 */
	private void showPop(final View v, final String[] data, final String key, final TextView tv_name, int i) {
		try {
			initPopupWindow(data, key, tv_name, i);
			pop.showAsDropDown(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps an index in sort to its numeric order code. Index 0 and any unlisted index give 1; for
	 * example, index 1 ("附近优先") gives 7.
	 */
	public int getSort(int index){
		int result = 1;
		switch (index) {
		case 1:
			result = 7;
			break;
		case 2:
			result = 4;
			break;
		case 3:
			result = 5;
			break;
		case 4:
			result = 2;
			break;
		case 5:
			result = 3;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Same mapping as getSort for sortNoLocation, shifted by one because "附近优先" is absent: index 1
	 * gives 4, matching getSort's index 2.
	 */
	public int getSortWithOutDistance(int index){
		int result = 1;
		switch (index) {
		case 1:
			result = 4;
			break;
		case 2:
			result = 5;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 3;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try {
			// The guard skips the footer row; any exception shows a retry toast instead of opening
			// the deal.
			if(pos<data.size()){
				String url = data.get(pos).get("deal_h5_url");
				startActivity(new Intent(TuanGouActivity.this, BuyDianpingActivity.class).putExtra("dianping_url", url));
			}
		} catch (Exception e) {
			Toast.makeText(TuanGouActivity.this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
