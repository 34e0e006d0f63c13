/*
 * Shows a filtered, paged list of group-buy deals for a chosen city, and tapping a row starts
 * BuyDianping with that row's deal_h5_url. onCreate restores the saved city, binds the views,
 * reads the cash rate, starts a MetadataLoaderThread through reloadDeals and then starts location
 * updates. The three filter bars share one popup list whose adapter and item listener are swapped
 * for each bar. The load-more button joins the city and the filter fields into request parameters
 * for loadDeals, which starts a DealsLoaderThread. refreshDealList rebinds or refreshes the
 * adapter over the shared deals list, depending on whether the distance column is needed.
 */
package com.evtatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtatix.adapter.ListItemAdapter;
import com.evtatix.entity.CashRate;
import com.evtatix.storage.SharedPrefs;
import com.evtatix.ui.integral_wall.dazhong.TuanOrderListActivity;
import com.evtatix.util.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanGou extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	String TAG = "TuanGou";

	DialogHelper loadingDialog = null;

	/**
	 * Row data shared by both adapters; each map is read through the keys listed in
	 * bindPlainAdapter and bindDistanceAdapter, and through deal_h5_url when a row is tapped.
	 */
	List<Map<String, String>> deals = new ArrayList<Map<String, String>>();

	/**
	 * Stays empty until loadCategories fills it, so a category popup opened before then lists
	 * nothing.
	 */
	String[] categoryNames = {};

	String[] regionNames = {};

	String[] nearbySortNames = { "默认排序", "附近优先", "人气最高", "最新发布", "价格从低到高",
			"价格从高到低" };

	String[] sortNames = { "默认排序", "人气最高", "最新发布", "价格从低到高", "价格从高到低" };

	LinearLayout categoryLayout, regionLayout, sortLayout;

	TextView categoryText, regionText, sortText;

	ListView dealList, popupList;

	Button loadMoreButton;

	ListItemAdapter dealAdapter;

	ArrayAdapter<String> popupAdapter;

	/**
	 * Starts at 1 and is incremented before each extra page is requested.
	 */
	int pageNumber = 1;

	String cityName;

	String filterCategory = "";

	String filterRegion = "";

	String filterSort = "";

	String filterExtra = "";

	/**
	 * Keeps 500 unless loadCashRate finds a stored rate named dianping.
	 */
	int cashRate = 500;

	// 配置并启动百度定位
	private void startLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(bLocationListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");

		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		// The scan span is in milliseconds, so 600000 repeats the fix every ten minutes;
		// requestLocation below asks for one right after start.
		option.setScanSpan(600000);

		option.setPriority(2);

		option.disableCache(true);

		// The option is applied before start so the client runs with these settings.
		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.requestLocation();

	}

	// 定位功能类
	public LocationClient locationClient = null;

	// 定位监听类
	public BLocationListener bLocationListener = new BLocationListener(this);

	String lastCity;

	/**
	 * True when the selected city equals lastCity; it decides which sort list the sort bar offers.
	 */
	boolean isLocalCity;

	/**
	 * Records whether dealAdapter currently includes the distance column, so refreshDealList knows
	 * when a rebind is needed.
	 */
	boolean showingDistance;

	double latitude, longitude;

	boolean sortByDistance;

	/**
	 * Maps a position in sortNames to a code: for example, index 3 gives 5, and index 0 or any
	 * index outside 1 to 5 gives 1.
	 */
	public int toSortCode(int index) {
		int sortCode = 1;
		switch (index) {
		case 1:
			sortCode = 7;
			break;
		case 2:
			sortCode = 4;
			break;
		case 3:
			sortCode = 5;
			break;
		case 4:
			sortCode = 2;
			break;
		case 5:
			sortCode = 3;
			break;
		default:
			break;
		}
		return sortCode;
	}

	/**
	 * Maps positions of nearbySortNames: indexes 1 to 4 give 4, 5, 2 and 3, and every other index
	 * gives 1.
	 */
	public int toNearbySortCode(int index) {
		int position = 1;
		switch (index) {
		case 1:
			position = 4;
			break;
		case 2:
			position = 5;
			break;
		case 3:
			position = 2;
			break;
		case 4:
			position = 3;
			break;
		default:
			break;
		}
		return position;
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one LoadPosBtn uses to start SeleceCity, and only result code 1
		// carries a new city.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 1:
				String selectedCity = data.getStringExtra("KEY_TUAN_CITY");
				// Saved first so that the next onCreate reads the same city back.
				SharedPrefs.putString(this, "KEY_TUAN_CITY", selectedCity);
				cityName = selectedCity;
				checkLocalCity();
				showingDistance = false;
				// Nulling the adapter makes the next refreshDealList bind a fresh one in either
				// sort mode.
				dealAdapter = null;
				filterCategory = "";
				filterRegion = "";
				filterSort = "";
				filterExtra = "";
				// Re-enables both bars, which a non-OK metadata response may have disabled.
				regionLayout.setClickable(true);
				categoryLayout.setClickable(true);
				categoryText.setText("全部频道");
				regionText.setText("全部商圈");
				sortText.setText("默认排序");
				reloadDeals();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	PopupWindow popupWindow = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BackBtn:
			finish();
			break;
		case R.id.TogetherOrderBtn:
			startActivity(new Intent(TuanGou.this, TuanOrderListActivity.class));
			break;
		case R.id.category:
			showPopup(categoryLayout, categoryNames, "category", categoryText, 0);
			break;
		case R.id.region:
			showPopup(regionLayout, regionNames, "region", regionText, 1);
			break;
		case R.id.sort:
			// The nearby list, which has the extra second option, is offered only while the
			// selected city is the located one.
			if (isLocalCity) {
				showPopup(sortLayout, nearbySortNames, "sort", sortText, 2);
			} else {
				showPopup(sortLayout, sortNames, "sort", sortText, 2);
			}
			break;
		case R.id.LoadPosBtn:
			Intent intent = new Intent(TuanGou.this, SeleceCity.class);
			intent.putExtra("isFromLocation", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.load_more_btn:
			pageNumber = pageNumber + 1;
			try {
				// The filters are appended with no separator, so any non-empty filter value must
				// already carry its own separator; empty filters add nothing.
				String params = "city=" + cityName;
				params = params
						+ (filterCategory.length() == 0 ? "" : filterCategory);
				params = params
						+ (filterRegion.length() == 0 ? "" : filterRegion);
				params = params + (filterSort.length() == 0 ? "" : filterSort);
				params = params
						+ (filterExtra.length() == 0 ? "" : filterExtra);
				loadDeals(params, String.valueOf(pageNumber), false);
			} catch (Exception e) {
			}
			break;
		}
	}

	Handler dataHandler = new DataHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_tuan);
		loadingDialog = new DialogHelper();
		cityName = SharedPrefs.getString(this, "KEY_TUAN_CITY");
		initViews();
		loadCashRate();
		reloadDeals();
		startLocation();

	}

	Handler errorHandler = new ErrorHandler2(this);

	private void setupPopup(String[] source, String identifier,
			TextView labelText, int index) {
		// The window is built only once. Each call sets the item listener and an adapter for the
		// new source.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View popupView = inflater.inflate(
					R.layout.layout_of_popup_textview_list, null);
			popupList = (ListView) popupView
					.findViewById(R.id.list_of_popup_text);
			popupWindow = new PopupWindow(this);
			// A background drawable is set so that touches outside the window can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Half the screen width; the height wraps the list.
			popupWindow.setWidth(getWindowManager().getDefaultDisplay()
					.getWidth() / 2);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(popupView);
		}
		// The index 0, 1 or 2 and the identifier tell the listener which bar the chosen row
		// belongs to.
		popupList.setOnItemClickListener(new PopupItemClickListener(this,
				source, labelText, index, identifier));
		popupAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_of_popup, source);
		popupList.setAdapter(popupAdapter);
	}

	private void showPopup(View target, String[] source, String identifier,
			TextView labelText, int index) {
		// Any failure while building or showing the popup is only logged, and the screen stays as
		// it was.
		try {
			setupPopup(source, identifier, labelText, index);
			popupWindow.showAsDropDown(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 供加载线程调用私有的 loadRegions
	static void loadRegionsOf(TuanGou tuanGou, String params)
			throws RemoteException, JSONException {
		tuanGou.loadRegions(params);
	}

	private void loadRegions(String params) throws RemoteException, JSONException {

		// Blocking call through the application's apiService; RemoteException and JSONException go
		// to the caller unhandled.
		String result = ((WiFiinApplication) getApplication()).apiService
				.request("http://api.dianping.com/v1/metadata/get_regions_with_deals", params);
		JSONObject rootObject = new JSONObject(result);
		String status = rootObject.getString("status");
		if ("OK".equals(status)) {
			JSONArray cities = rootObject.getJSONArray("cities");
			// Only the first city in the response is used; an empty cities array throws
			// JSONException.
			JSONObject city = cities.getJSONObject(0);

			JSONArray regions = city.getJSONArray("districts");
			AppLog.d(TAG, "=====>" + regions.length());
			// Slot 0 holds the all-regions label, so district i of the response sits at popup
			// position i + 1; for 3 districts the array has 4 entries.
			regionNames = new String[regions.length() + 1];
			regionNames[0] = "全部商圈";
			for (int i = 0; i < regions.length(); i++) {
				regionNames[i + 1] = regions.getJSONObject(i).getString(
						"district_name");
				AppLog.d(TAG,
						"district_name===>"
								+ regions.getJSONObject(i).getString(
										"district_name"));
			}
		} else {
			// A non-OK status disables the region bar and leaves the old names in place.
			regionLayout.setClickable(false);
		}
	}

	final void loadDeals(String params, String page, boolean clear) {
		AppLog.d(TAG, "getTuanData pa=" + params);
		// The loading dialog is shown before the thread starts that fetches the given page with
		// these params.
		loadingDialog.showLoading(this, "正在加载...");

		new DealsLoaderThread(this, params, page, clear).start();
	}

	final void checkLocalCity() {
		// A null lastCity makes this false; cityName must not be null here.
		if (cityName.equals(lastCity)) {
			isLocalCity = true;
		} else {
			isLocalCity = false;
		}
	}

	private void loadCashRate() {
		String cashJsonString = SharedPrefs.getString(this, "cashRate");
		AppLog.d(TAG, "cashJsonString:" + cashJsonString);
		// An empty stored string skips parsing and keeps the default; the first entry named
		// dianping wins.
		if (!"".equals(cashJsonString)) {
			List<CashRate> rates = JsonParser.parseCashRates(cashJsonString);
			for (CashRate rate : rates) {
				if ("dianping".equals(rate.getName())) {
					cashRate = rate.getRate();
					break;
				}
			}
		}

	}

	private void reloadDeals() {
		new MetadataLoaderThread(this).start();
	}

	/**
	 * Follows the same scheme as loadRegions: it requests categories with no parameters, puts the
	 * all-channels label at index 0 and disables the category bar on a non-OK status.
	 */
	final void loadCategories() throws RemoteException, JSONException {

		String result = ((WiFiinApplication) getApplication()).apiService
				.request("http://api.dianping.com/v1/metadata/get_categories_with_deals", "");

		JSONObject rootObject = new JSONObject(result);
		String status = rootObject.getString("status");

		if ("OK".equals(status)) {
			JSONArray categories = rootObject.getJSONArray("categories");
			AppLog.d(TAG, "=====>" + categories.length());
			categoryNames = new String[categories.length() + 1];
			categoryNames[0] = "全部频道";
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = (JSONObject) categories.get(i);
				categoryNames[i + 1] = category.getString("category_name");
				AppLog.d(TAG, "category[i]===>"
						+ category.getString("category_name"));
			}
		} else {
			categoryLayout.setClickable(false);
		}
	}

	final void refreshDealList() {
		// Example: if the list shows plain rows and sortByDistance becomes true, the distance
		// adapter is bound; further calls in that mode only notify, and switching back to plain
		// rebinds again.
		if (sortByDistance) {
			if (dealAdapter == null) {
				bindDistanceAdapter();
			} else if (showingDistance) {
				dealAdapter.notifyDataSetChanged();
			} else {
				bindDistanceAdapter();
			}
			showingDistance = true;
		} else {
			if (dealAdapter == null) {
				bindPlainAdapter();
			} else if (showingDistance) {
				bindPlainAdapter();
			} else {
				dealAdapter.notifyDataSetChanged();
			}
			showingDistance = false;
		}
	}

	private void bindPlainAdapter() {
		// Keys map to view ids by position, so the two arrays must keep the same length and order.
		dealAdapter = new ListItemAdapter(this, deals,
				R.layout.tuan_deal_list_item, new String[] { "md5_key",
						"s_image_url", "title", "current_price", "list_price",
						"purchase_count", "silver" }, new int[] {
						R.id.id_of_deal_store_md5, R.id.store_imageview,
						R.id.store_textview, R.id.pices_of_store,
						R.id.pastprices_of_store, R.id.quantiy_of_store,
						R.id.pices_of_store_juancun });
		dealList.setAdapter(dealAdapter);
	}

	private void bindDistanceAdapter() {
		// Same as the plain layout, plus distance, which fills distance_of_store.
		dealAdapter = new ListItemAdapter(this, deals,
				R.layout.tuan_deal_list_item, new String[] { "md5_key",
						"s_image_url", "title", "current_price", "list_price",
						"distance", "purchase_count", "silver" }, new int[] {
						R.id.id_of_deal_store_md5, R.id.store_imageview,
						R.id.store_textview, R.id.pices_of_store,
						R.id.pastprices_of_store, R.id.distance_of_store,
						R.id.quantiy_of_store, R.id.pices_of_store_juancun });
		dealList.setAdapter(dealAdapter);
	}

	private void initViews() {
		categoryLayout = (LinearLayout) findViewById(R.id.category);
		regionLayout = (LinearLayout) findViewById(R.id.region);
		sortLayout = (LinearLayout) findViewById(R.id.sort);

		categoryLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);

		categoryText = (TextView) findViewById(R.id.category_text);
		regionText = (TextView) findViewById(R.id.region_text);
		sortText = (TextView) findViewById(R.id.sort_text);

		dealList = (ListView) findViewById(R.id.ListViewOfStoreInfo);

		LayoutInflater inflater = LayoutInflater.from(this);

		// The footer is added before any adapter is set, which older ListView versions require.
		View footer = inflater.inflate(R.layout.load_more_list_view_ftr, dealList,
				false);
		loadMoreButton = (Button) footer.findViewById(R.id.load_more_btn);
		dealList.addFooterView(footer);

		dealList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long rowId) {
		try {
			// The footer row sits at position deals.size(), so this check keeps a tap on it from
			// opening a deal.
			if(position < deals.size()){
				String url = deals.get(position).get("deal_h5_url");
				Intent j = new Intent(TuanGou.this, BuyDianping.class);
				j.putExtra("dianping_url", url);
				startActivity(j);
			}
		} catch (Exception e) {
			// Any failure reading the row or starting the page shows a retry toast.
			Toast.makeText(this, "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}

	}

}
