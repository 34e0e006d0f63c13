/*
 * Shows a Baidu map centred on the device's location, fetches nearby hotspots from the WifiinSDK
 * server, and draws them as map markers and as a list. The first location fix, the refresh button,
 * the location button and an address search each clear the map and call setData. setData runs the
 * request on a worker thread and posts the outcome to handler, which refills hotBeans and draws
 * the markers on the UI thread. The hotBeans list is shared by the markers and the list adapter.
 * hotPointList keeps the last server list so the type filter can be re-applied locally with no new
 * request. PoiSearch and GeoCoder exist only between onResume and onPause.
 */
package com.evtatix.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.VersionInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.StatusBarCompat;
import com.evtatix.tools.Cache;
import com.evtatix.wifisdk.entity.ServerHotPoint;
import com.evtatix.wifisdk.entity.ServerHotPointData;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 热点地图页面
 * 
 * */
public class HotMapActivity extends Activity implements View.OnClickListener {

	private String tag = "HotMapActivity";
	// 百度地图控件
	private MapView mMapView = null;
	// 百度地图对象
	private BaiduMap mBaiduMap = null;
	// 定位相关
	private LocationClient mLocationClient = null;
	/**
	 * Registered with mLocationClient in initMyLocation; it receives every fix once the client is
	 * started in onResume.
	 */
	private LocationListener mMyLocationListener = null;
	/**
	 * Last fix, written by LocationListener and read by the orientation callback and the location
	 * button; the values stay 0.0 until the first fix arrives.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	/**
	 * Kept so orientation updates can rebuild MyLocationData with the last known accuracy radius.
	 */
	private float mCurrentAccracy;

	/**
	 * Only the orientation callback reads this mode; LocationListener passes NORMAL directly.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Cleared on the first fix, so only that fix recentres the map and fetches hotspots; later
	 * fixes only update the location layer.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Latest heading from MyOrientationListener, passed as the direction of the location layer on
	 * both update paths.
	 */
	private float mXDirection;

	private MyOrientationListener myOrientationListener = null;

	// POI search
	private PoiSearch mPoiSearch = null;

	// 当前定位的经纬度
	private BDLocation location = null;

	private Button action_filter = null, action_search = null, action_switcher = null;

	/**
	 * Last successful server response, set in handler.
	 */
	private ServerHotPointData wifiHotInfo = null;

	// 地图Marker对应的热点列表
	private List<ServerHotPoint> hotBeans = new ArrayList<ServerHotPoint>();

	// 列表适配器
	private MyListViewAdapter listViewAdapter = null;

	// 标题显示文字
	private TextView title_txt = null;

	// 显示热点的ListView
	private ListView hotList = null;

	// 地图和列表的切换
	private boolean isHotList = false;

	// 搜索框布局
	private LinearLayout searchBox = null;
	// 搜索地址输入框
	private EditText searchAddressEdit = null;

	// 搜索按钮状态
	private boolean isSearch = false;
	/**
	 * showHotWifiBtn is disabled by showWiIiHot and enabled again by handler for every message, so
	 * one request runs per tap.
	 */
	private Button locationBtn, showHotWifiBtn;
	// 地址编码
	private GeoCoder mGeoCoder = null;

	// 获得服务器返回的热点信息列表
	private List<ServerHotPoint> hotPointList;
	/**
	 * Current hotspot type filter: 0 keeps every type; otherwise only points whose getApid()
	 * equals it. It is sent with each server request and returned by HotTypeSelectActivity.
	 */
	private int apid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(tag, "==========HotMapActivity::onCreate================");
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// 获取地图SDK版本
		String ApiVersion = VersionInfo.getApiVersion();
		String VersionDesc = VersionInfo.getVersionDesc();
		Log.i(tag, "ApiVersion:" + ApiVersion + ",VersionDesc:" + VersionDesc);
		// The layout must be set before initView looks up its views.
		super.setContentView(R.layout.layout_hotmap);
		StatusBarCompat.compat(this);
		// initView sets mMapView and mBaiduMap, which the following setup calls and listener
		// registrations depend on.
		initView();

		// 一些基础的地图属性设置
		baseMapSettings();
		// Location and orientation are only configured here; onResume starts them.
		initMyLocation();
		initOritationListener();

		// Marker点击监听，显示热点信息
		mBaiduMap.setOnMarkerClickListener(new MarkerClickListener());

		// 地图点击监听，当显示热点信息时，点击后隐藏
		mBaiduMap.setOnMapClickListener(new MapClickListener());

		// 统计页面启动数据发送
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		EventUtils.saveEvent(getApplicationContext(), "EnterHotspotMapPage", null);
		// The adapter and the map markers share the same hotBeans list, so changing that list
		// changes both. location is still null here: LocationListener hands each fix to the adapter.
		listViewAdapter = new MyListViewAdapter(getApplicationContext(),
				hotBeans, location);

		// The list is hidden until changeMapView shows it.
		hotList.setAdapter(listViewAdapter);
	}

	// 向后台发送请求，获得热点信息
	private void setData(final double latitude, final double longitude,
			final int apid) {

		// The request identity is the user id when it is positive; otherwise the device MAC string
		// is used.
		int userId = Cache.getInstance().getUserId(this);
		String userStr;
		if (userId > 0) {
			userStr = String.valueOf(userId);
		} else {
			userStr = DeviceInfoUtils.getMac(this);
		}

		// The bind check runs on the calling thread; only the hotspot request goes to a worker
		// thread.
		boolean isBind = WifiinSDK.getInstance(getApplicationContext()).isBind(
				getApplicationContext(), userStr);

		/**
		 * 如果账户已绑定，就请求服务器获取附近的热点信息
		 * */
		if (isBind) {
			// The outcome is reported through handler with message codes: 1 means success, 0 means
			// server status 0, -1 covers any other status, a null response or an exception, and -2
			// means the account is not bound.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The message is taken from handler first so the finally block can send it
					// whatever path the request takes.
					Message message = handler.obtainMessage();
					try {
						ServerHotPointData serverHotPointData = WifiinSDK
								.getInstance(getApplicationContext())
								.getNearHotMap(getApplicationContext(),
										latitude, longitude, apid);

						if (null != serverHotPointData) {
							if (serverHotPointData.getStatus() == 1) {

								// 获得wifi热点列表，去掉非wifi热点
								if (serverHotPointData.getFields() != null
										&& serverHotPointData.getFields()
												.getList() != null) {
									// hotPointList is replaced on the worker thread; handler and
									// onActivityResult later read it on the UI thread.
									hotPointList = serverHotPointData
											.getFields().getList();

									Log.d(tag, "服务器返回的热点信息列表数量 === "+ hotPointList.size());

									// Removes every point whose apType is not 1, in place through
									// the iterator, so the list that is kept holds only those
									// points.
									for (Iterator<ServerHotPoint> it = hotPointList
											.iterator(); it.hasNext();) {
										ServerHotPoint serverHotPoint = it
												.next();
										if (serverHotPoint.getApType() != 1) {
											it.remove();
										}
									}

									Log.d(tag, "去除wifi热点名称为空后的数量 === "+ hotPointList.size());

									// 最多保留100个热点
									if (hotPointList.size() > 100) {
										hotPointList = hotPointList.subList(0,
												100);
									}

									// The filtered and capped list is stored back on the response,
									// so the list handler reads equals hotPointList.
									serverHotPointData.getFields().setList(
											hotPointList);
								}

								// Status 1 yields code 1 even if fields or the list are null;
								// handler copes with both cases.
								message.what = 1;
								message.obj = serverHotPointData;

							} else if (serverHotPointData.getStatus() == 0) {
								message.what = 0;
								message.obj = getString(R.string.ioerror);
							} else {
								message.what = -1;
								message.obj = getString(R.string.ioerror);
							}
						} else {
							message.what = -1;
							message.obj = getString(R.string.ioerror);
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = -1;
						message.obj = getString(R.string.ioerror);
					} finally {
						// Sent in finally so every request produces exactly one reply; onDestroy
						// nulls handler, so a late reply is dropped.
						if (null != handler) {
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		} else {

			// The unbound case sends code -2 at once from the calling thread, with no worker
			// thread.
			Message message1 = handler.obtainMessage(-2);
			message1.obj = getString(R.string.str_login_hint);
			handler.sendMessage(message1);
		}

	}

	/*
	 * 处理请求应答
	 */
	private Handler handler = new Handler() {
		// The Handler is created while the activity is being built on the main thread, so messages
		// are handled there and views can be touched safely.
		@Override
		public void handleMessage(final Message msg) {
			// Re-enabled for every code, including errors and the unbound case.
			showHotWifiBtn.setClickable(true);
			switch (msg.what) {
				case 1:
	
					wifiHotInfo = (ServerHotPointData) msg.obj;
	
					if (wifiHotInfo != null && wifiHotInfo.getFields() != null) {
	
						// 将获得的热点数据添加到热点列表
						hotBeans.clear();
						if (wifiHotInfo.getFields().getList() != null) {
							hotBeans.addAll(wifiHotInfo.getFields().getList());
						}
						if (hotBeans != null && hotBeans.size() > 0) {
							// Notifies the adapter and adds one marker per hotspot; the map was
							// already cleared by the caller, except on the first fix.
							getLocationWifiInfo();
					
						} else {
							// Still notifies the adapter so the list empties after hotBeans was
							// cleared.
							listViewAdapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(),
									getString(R.string.str_nearNoHot),
									Toast.LENGTH_SHORT).show();
						}
					}
	
					break;
				case 0:
				case -1:
				case -2:
					// For codes 0, -1 and -2, obj always holds a string resource text set by setData.
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}

		}

	};

	/**
	 * 地址搜索结果监听类
	 * */
	private class PoiSearchResultListener implements OnGetPoiSearchResultListener 
	{

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) 
		{
			// Detail results are ignored whether or not they contain an error.
			if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) 
			{

			
			}
		}

		// 通过输入的地址，查询百度地图对应的poi信息
		@Override
		public void onGetPoiResult(PoiResult result) 
		{
			// On success the map is recentred on the first POI found, and every POI address is
			// then logged.
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				List<PoiInfo> findAddr = result.getAllPoi();
				if (findAddr != null && findAddr.size() > 0) 
				{
					PoiInfo info = findAddr.get(0);
					center2myLoc(info.location.latitude, info.location.longitude);
				}

				for (int i = 0; i < findAddr.size(); i++) 
				{
					PoiInfo info = findAddr.get(i);

					Log.i(tag, info.address);
				}
			}
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {

		}
	}
	
	private class GeoCodeResultListener implements OnGetGeoCoderResultListener
	{

		/**
		 * On success the map moves to the geocoded point, old markers are removed, and hotspots
		 * near that point are fetched with the current apid filter.
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				

				Log.i(tag,	"地理编码查询结果回调函数:"+ result.getAddress() + ",la:"
						+ result.getLocation().latitude + ",lo:"
						+ result.getLocation().longitude);
						
				
				// 移动到指定地点
				center2myLoc(result.getLocation().latitude,
						result.getLocation().longitude);

				// 清除地图上的热点，并显示当前地址附近的热点

				mBaiduMap.clear();
				setData(result.getLocation().latitude,
						result.getLocation().longitude, apid);

			} else {
				// Covers both a null result and any error code.
				Toast.makeText(getApplicationContext(),
						getString(R.string.str_canNotSearchAddress),
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			
		}
		
	}

	// 对输入的地址进行地理编码查询
	public void searchAddress(String cityName) 
	{
		// Listeners are attached on every search because onResume creates new PoiSearch and
		// GeoCoder objects, and the new objects have no listeners.
		PoiSearchResultListener poiSearchResultListener = new PoiSearchResultListener();

		mPoiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener);

		mGeoCoder.setOnGetGeoCodeResultListener(new GeoCodeResultListener());

		// The typed text is passed as the address. This must run between onResume and onPause,
		// because onPause destroys mGeoCoder.
		mGeoCoder.geocode(new GeoCodeOption().city("").address(cityName));


	}

	@Override
	protected void onStart() {
		Log.i(tag, "==========HotMapActivity::onStart================");

		super.onStart();
	}

	@Override
	protected void onResume() 
	{
		Log.i(tag, "==========HotMapActivity::onResume================");
		mBaiduMap.setMyLocationEnabled(true);
		// Guard keeps a started client from being started twice when the activity resumes again.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		myOrientationListener.start();

		// POI search
		mPoiSearch = PoiSearch.newInstance();

		mGeoCoder = GeoCoder.newInstance();
		mMapView.onResume();
		MobclickAgent.onResume(getApplicationContext());
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(tag, "==========HotMapActivity::onPause================");

		// Location updates and the sensor listener are stopped while the activity is not in the
		// foreground, and both restart in onResume.
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		myOrientationListener.stop();

		mPoiSearch.destroy();

		// 地址查询
		mGeoCoder.destroy();

		mMapView.onPause();
		MobclickAgent.onPause(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(tag, "==========HotMapActivity::onStop================");

		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		Log.i(tag, "==========HotMapActivity::onDestroy================");
		// Clearing handler makes a request still running in setData skip its reply; clearing
		// mMapView makes LocationListener ignore later fixes.
		handler = null;
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/*
	 * 初始化界面
	 */
	public void initView() 
	{
		mMapView = (MapView) findViewById(R.id.mMapView);
		mBaiduMap = mMapView.getMap();

		action_filter = (Button) findViewById(R.id.action_filter);
		action_filter.setVisibility(View.VISIBLE);

		action_search = (Button) findViewById(R.id.action_search);
		action_search.setVisibility(View.VISIBLE);

		action_switcher = (Button) findViewById(R.id.action_switcher);
		action_switcher.setVisibility(View.VISIBLE);

		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(R.string.str_hotmap);

		hotList = (ListView) findViewById(R.id.hotList);

		searchBox = (LinearLayout) findViewById(R.id.search_box);

		searchAddressEdit = (EditText) findViewById(R.id.search_address);

		locationBtn = (Button) findViewById(R.id.locBtn);
		showHotWifiBtn = (Button) findViewById(R.id.show_wifi_hot);

		// Every button routes to onClick, which tells them apart by view id.
		findViewById(R.id.back_btn).setOnClickListener(this);
		action_filter.setOnClickListener(this);
		action_search.setOnClickListener(this);
		action_switcher.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		showHotWifiBtn.setOnClickListener(this);

		// 等待软键盘弹出，点击搜索进行搜索
		searchAddressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Empty text shows a hint toast instead of searching.
				if (searchAddressEdit.getText().toString() != null
						&& !searchAddressEdit.getText().toString()
								.equals(""))
				{
					searchAddress(searchAddressEdit.getText().toString());
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_nullSearchText),
							Toast.LENGTH_SHORT).show();
				}

				// The keyboard is hidden whether or not a search was started.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							searchAddressEdit.getWindowToken(), 0);
				}

				// Search results are shown on the map, so list mode is left here with the same
				// view changes as changeMapView, but without logging events.
				if (isHotList) 
				{
					isHotList = false;
					title_txt.setText(R.string.str_hotmap);
					action_switcher.setBackgroundResource(R.drawable.actionbar_switcher);
					hotList.setVisibility(View.GONE);
					locationBtn.setVisibility(View.VISIBLE);
					showHotWifiBtn.setVisibility(View.VISIBLE);
				}

				// Returning false lets the editor run its default handling of the action.
				return false;
			}
		});

		

	}

	//一些基础的地图属性设置
	public void baseMapSettings() {
		mMapView.showZoomControls(false);//不显示放大缩小按钮
		mMapView.showScaleControl(true);//显示比例尺
		// Zoom is clamped to 3–19, and the map starts at level 16, the same level center2myLoc
		// uses.
		mBaiduMap.setMaxAndMinZoomLevel(19.0f, 3.0f);//地图达到的最大和最小缩放级别

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);//将缩放级别设置为16
		mBaiduMap.setMapStatus(msu);
	}

	// 将地图中心设置为指定经纬度
	private void center2myLoc(double myLat, double myLon)
	{
		// Every recentre also resets zoom to 16, so a user's zoom level is lost after a search or
		// a location tap.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				myLat, myLon), 16.0f);
		mBaiduMap.animateMapStatus(msu);// 动画的方式到中间
	}

	// 在地图上显示热点信息
	public void showCoordinate(ServerHotPoint hotPoint)
	{

		// The hot point rides on the marker under the key "hotBean", which MarkerClickListener
		// reads back.
		Bundle bundle = new Bundle();
		bundle.putSerializable("hotBean", hotPoint);

		// 定义Maker坐标点
		LatLng latlng = new LatLng(hotPoint.getLatitude(),
				hotPoint.getLongitude());

		BitmapDescriptor bitmap;

		// apid picks the icon: 3 and 6 share one drawable, 1, 4 and 7 share another, 2 and 1000000
		// have their own, and any other value gets the generic map_marker.
		switch (hotPoint.getApid()) {
		case 3:
		case 6:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_marker_chinanet);
			break;
		case 2:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_marker_unicom);
			break;
		case 1:
		case 4:
		case 7:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_marker_cmcc);
			break;
		case 1000000:
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_marker_private);
			break;
		default:
			bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
			break;
		}

		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions()
				.position(latlng).icon(bitmap);

		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		marker.setExtraInfo(bundle);

	}

	/**
	 * 定位SDK监听函数
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) 
		{
			// map view 销毁后不再处理新接收的位置
			if (bdLocation == null || mMapView == null)
				return;

			// Stored for the distance shown in info windows.
			location = bdLocation;
			// The adapter receives every fix, since it was built before any location existed.
			listViewAdapter.setLocation(bdLocation);

			// The direction comes from the orientation sensor through mXDirection, not from the
			// fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius()).direction(mXDirection)
					// 此处设置开发者获取到的方向信息，根据GPS的方向信息，顺时针0-360度
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();

			// 设置定位精度
			mCurrentAccracy = bdLocation.getRadius();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）

			mCurrentLatitude = bdLocation.getLatitude();
			mCurrentLongitude = bdLocation.getLongitude();

			// The configuration and its icon bitmap are rebuilt on every fix, about every 10
			// seconds.
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true,
					getBitmapDescriptor(0.0f));
			mBaiduMap.setMyLocationConfigeration(config);

			// 首次定位 设置地图中心点到定位坐标点
			if (isFirstLoc) 
			{
				// Cleared before the fetch, so later fixes cannot start a second request.
				isFirstLoc = false;

				center2myLoc(bdLocation.getLatitude(), bdLocation.getLongitude());

				// The first fetch runs without clearing the map, which is still empty at this
				// point.
				setData(bdLocation.getLatitude(), bdLocation.getLongitude(), apid);
			}
		}

	}

	private void initMyLocation() 
	{

		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new LocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// bd09ll coordinates are requested so fixes share the coordinate type of the map's LatLng
		// values.
		option.setCoorType("bd09ll");
		// Requests a fix about every 10000 ms while the client runs.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);

		mLocationClient.setLocOption(option);
	}

	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// Each sensor change rebuilds the location data from the stored fix;
						// before the first fix this places the layer at 0.0, 0.0.
						mXDirection = x;

						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLatitude)
								.longitude(mCurrentLongitude).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
						// 设置自定义图标
						MyLocationConfiguration config = new MyLocationConfiguration(
								mCurrentMode, true,
								getBitmapDescriptor(0.0f));
						mBaiduMap.setMyLocationConfigeration(config);
					}
				});
	}

	// 显示点击的热点对应的热点信息
	private class MarkerClickListener implements BaiduMap.OnMarkerClickListener 
	{

		@Override
		public boolean onMarkerClick(Marker marker) 
		{

			// Markers are only added by showCoordinate, so each one carries the "hotBean" extra.
			Bundle bundle = marker.getExtraInfo();
			ServerHotPoint hotBean = (ServerHotPoint) bundle
					.get("hotBean");

			// 将热点信息构造成View显示
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_hotmap_infowindow, null);

			ImageView hotLogo, toDetail;
			TextView hotType, address, distance;
			RatingBar ratingBar;
			hotLogo = (ImageView) view.findViewById(R.id.hotLogo);
			hotType = (TextView) view.findViewById(R.id.hotType);
			address = (TextView) view.findViewById(R.id.address);
			ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			distance = (TextView) view.findViewById(R.id.distance);
			toDetail = (ImageView) view.findViewById(R.id.toDetail);

			// apid values not listed keep the layout's default logo and label; for 1000000 the
			// SSID is the label.
			switch (hotBean.getApid()) {
			case 3:
				hotLogo.setImageResource(R.drawable.hot_logo_chinanet);
				hotType.setText("ChinaNet");
				break;
			case 4:
				hotLogo.setImageResource(R.drawable.hot_logo_cmcc);
				hotType.setText("CMCC-edu");
				break;
			case 6:
				hotLogo.setImageResource(R.drawable.hot_logo_chinanet);
				hotType.setText("ChinaNet-edu");
				break;
			case 2:
				hotLogo.setImageResource(R.drawable.hot_logo_unicom);
				hotType.setText("ChinaUnicom");
				break;
			case 1:
				hotLogo.setImageResource(R.drawable.hot_logo_cmcc);
				hotType.setText("CMCC");
				break;
			case 7:
				hotLogo.setImageResource(R.drawable.hot_logo_cmcc);
				hotType.setText("CMCC-WEB");
				break;
			case 1000000:
				hotLogo.setImageResource(R.drawable.hot_logo_private);
				hotType.setText(hotBean.getSsid());
				break;
			}

			address.setText(hotBean.getAddress());
			ratingBar.setRating(hotBean.getScore());

			// 将当前位置与Marker所对应的热点之间的距离显示在InfoWindow中
			if (location != null) {
			double distanceD = DistanceUtil.getDistance(new LatLng(hotBean
					.getLatitude(), hotBean.getLongitude()), new LatLng(
					location.getLatitude(), location.getLongitude()));

			// Under 1 km the metres are truncated, e.g. 850.7 gives "850m". Above 1 km the text is
			// cut one digit after the point: 2345.6 becomes "2.3456", and substring to
			// indexOf(".") + 2 gives "2.3km", truncated rather than rounded.
			String distanceS = String.valueOf((int) distanceD) + "m";
			if (distanceD > 1000.0) {
				String distanceKM = String.valueOf(distanceD / 1000.0);
				distanceS = distanceKM.substring(0,
						distanceKM.indexOf(".") + 2)
						+ "km";
			}

			distance.setText(distanceS);
			}

			toDetail.setImageResource(R.drawable.map_todetail);

			// 将Marker的位置转换为屏幕像素位置
			LatLng ll = marker.getPosition();
			// The offset is applied in screen pixels and converted back to a LatLng, so the window
			// sits 70 px above and 20 px left of the marker at any zoom level.
			Point p = mBaiduMap.getProjection().toScreenLocation(ll);
			// 使热点信息显示在marker的上方
			p.y -= 70;
			p.x -= 20;
			// 将以上像素位置再转换为经纬度位置
			LatLng point = mBaiduMap.getProjection().fromScreenLocation(p);
			// 将图片转换为Desc,用于显示在infowindow上
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);

			// 为InfoWindow设置点击监听器，点击后隐藏
			InfoWindow infoWindow = new InfoWindow(bd, point,
					0,
					new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					});

			// The InfoWindow y offset is 0 because the offset was already built into point.
			mBaiduMap.showInfoWindow(infoWindow);

			Log.i(tag, hotBean.toString());
			// Returning true marks the click as handled by this listener.
			return true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 matches the startActivityForResult call in onClick.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();

			if (bundle != null) {
				// An apid of 0 restores all points from the last server list.
				apid = bundle.getInt("apid");
				Log.i(tag, "resultApid:" + bundle.getInt("apid"));

				// 选中的Marker热点类型发生变化时，重新从
				// 服务器获得的热点进行筛选
				mBaiduMap.clear();
				if (hotPointList != null && hotPointList.size() > 0) {
					hotBeans.clear();
					if (apid == 0) 
					{
						hotBeans.addAll(hotPointList);
					} else {
						for (ServerHotPoint hot : hotPointList) {
							if (hot.getApid() == apid) {
								hotBeans.add(hot);
							}
						}
					}
					getLocationWifiInfo();
				}

			}
		}
	}

	/**
	 * 添加地图标识覆盖物
	 * */
	private void getLocationWifiInfo() {

		// Markers are only added, never removed, so callers clear the map first to avoid
		// duplicates.
		if (hotBeans != null && hotBeans.size() > 0 && listViewAdapter != null) {
			listViewAdapter.notifyDataSetChanged();

			for (int i = 0; i < hotBeans.size(); i++) {

				Log.d(tag, "附近热点信息 === " + hotBeans.get(i).toString());

				// 将热点信息显示到地图上
				showCoordinate(hotBeans.get(i));

			}
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		/** 切换热点类型按钮 */
		case R.id.action_filter:
			EventUtils.saveEvent(getApplicationContext(), "ClickHotspotFilterButton", null);
			Intent intent = new Intent(this, HotTypeSelectActivity.class);
			// The current filter is passed along, and the result comes back under request code 0.
			intent.putExtra("apid", apid);
			startActivityForResult(intent, 0);

			break;
		/** 搜索按钮：显示/隐藏搜索框 */
		case R.id.action_search:
			EventUtils.saveEvent(getApplicationContext(), "ClickHotspotSearchButton", null);

			changeSearchView();
			break;
		/** 切换列表与地图按钮 */
		case R.id.action_switcher:
			changeMapView();
			break;
		case R.id.locBtn: // 重新获取定位信息
			EventUtils.saveEvent(getApplicationContext(), "ClickLocationButton", null);

			// Uses the last stored fix rather than asking for a new one, then refetches around it
			// and recentres the map.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mBaiduMap.clear();
				Log.d(tag, " 定位信息 === 经度 ："
						+ mCurrentLongitude + " 纬度 ："
						+ mCurrentLatitude);
				setData(mCurrentLatitude,
						mCurrentLongitude, apid);
				center2myLoc(mCurrentLatitude, mCurrentLongitude);
			} else {

				Log.d("LocSDK4", "locClient is null or not started");

			}

			break;
		case R.id.show_wifi_hot:
			EventUtils.saveEvent(getApplicationContext(), "ClickDisplayHotspotButton", null);

			// Refreshes around the current map centre, which may differ from the device location.
			showWiIiHot();
			break;
		case R.id.btn_clear_txt:
			searchAddressEdit.setText("");
			break;
		default:
			break;
		}

	}

	// 点击搜索按钮 显示/隐藏 搜索框
	public void changeSearchView() {
		// Toggles the search box; tapping the map also closes it and resets the flag.
		if (!isSearch) {
			isSearch = true;
			searchBox.setVisibility(View.VISIBLE);
		} else {
			isSearch = false;
			searchBox.setVisibility(View.GONE);
		}
	}

	// 点击切换 按钮 列表和地图切换
	public void changeMapView() {
		// List mode shows the list over the map and hides the location and refresh buttons; map
		// mode reverses this. Each direction logs its own analytics events.
		if (!isHotList) {
			EventUtils.saveEvent(getApplicationContext(), "ClickSwitchToListButton", null);
			MobclickAgent.onEvent(this, "ClickMapListBtn");
			isHotList = true;
			title_txt.setText(R.string.str_hotlist);
			action_switcher.setBackgroundResource(R.drawable.actionbar_switcher2map);
			hotList.setVisibility(View.VISIBLE);

			locationBtn.setVisibility(View.GONE);
			showHotWifiBtn.setVisibility(View.GONE);
			EventUtils.saveEvent(getApplicationContext(), "EnterHotspotListPage", null);
			
			MobclickAgent.onEvent(this, "EnterMapList");

		} else {
			EventUtils.saveEvent(getApplicationContext(), "ClickSwitchToMapButton", null);
			MobclickAgent.onEvent(this, "ClickMap2DBtn");

			isHotList = false;
			title_txt.setText(R.string.str_hotmap);
			action_switcher.setBackgroundResource(R.drawable.actionbar_switcher);
			hotList.setVisibility(View.GONE);

			locationBtn.setVisibility(View.VISIBLE);
			showHotWifiBtn.setVisibility(View.VISIBLE);

			EventUtils.saveEvent(getApplicationContext(), "EnterHotspotMapPage", null);
			MobclickAgent.onEvent(this, "EnterMap2D");

		}
	}

	// 手动刷新热点信息
	public void showWiIiHot() {
		// The button stays disabled until handler gets the reply to this request.
		showHotWifiBtn.setClickable(false);
		mBaiduMap.clear();
		// The map's current centre is used, so a user can pan to an area and load its hotspots.
		LatLng latLng = mBaiduMap.getMapStatus().target;
		setData(latLng.latitude, latLng.longitude, apid);
	}

	// 点击地图 隐藏热点信息
	private class MapClickListener implements BaiduMap.OnMapClickListener {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {

			// Returning false leaves base-map POI clicks to the map's default handling.
			return false;
		}

		@Override
		public void onMapClick(LatLng latLng) {

			// A map tap closes the search box, if open, and any shown info window.
			if (isSearch) {
				isSearch = false;
				searchBox.setVisibility(View.GONE);
			}

			mBaiduMap.hideInfoWindow();
		}
	}


	/**
	 * Decodes the location icon, scales it to 80% and rotates it by rotateAngle; a 100×100 image
	 * becomes 80×80. Every caller passes 0.0f, so only the scaling takes effect.
	 */
	private BitmapDescriptor getBitmapDescriptor(float rotateAngle) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.navi_map_gps_locked);
		Matrix matrix = new Matrix();
		
		matrix.postScale(0.8f, 0.8f);
		// 根据旋转角度，生成旋转矩阵
		matrix.postRotate(rotateAngle);
		// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// A new bitmap is decoded and wrapped on every call, once per location fix and once per
		// orientation change.
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

}
