package com.evtatix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.tools.Cache;
import com.evtatix.wifisdk.connect.SDK;
import com.evtatix.wifisdk.entity.ServerHotPoint;
import com.evtatix.wifisdk.sdk.IWifiinMemberBindCallback;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import portal.PortalServer;

/**
 * The hotspot map as a user meets it: the phone's location set through Android's location
 * service, the SDK bound to the signed-in user against the backend stand-in, whose hotspots
 * (stubs/resources/backend.json) the map shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HotMapActivityTest {

	/** The CMCC hotspot's place in backend.json; the ChinaNet one is about 900 m away. */
	private static final double LAT = 39.9087, LON = 116.3975;

	private Context context;

	@BeforeClass
	public static void startServer() {
		PortalServer.start();
	}

	@Before
	public void setUp() throws Exception {
		context = new Phone().context;
	}

	/** The user is signed in and the app has bound the SDK to them. */
	private void signInAndBind(int userId) throws Exception {
		Cache.getInstance().setUserId(context, userId);
		final boolean[] bound = new boolean[2];
		final String[] why = new String[1];
		WifiinSDK.getInstance(context).memberBind(context, "YOUR_WIFIIN_SDK_KEY", String.valueOf(userId),
				new IWifiinMemberBindCallback() {
					@Override
					public void onSuccess() {
						bound[0] = bound[1] = true;
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						bound[1] = true;
						why[0] = errorCode + " " + errorMsg;
					}
				});
		Phone.await(() -> bound[1]);
		assertTrue("bound: " + why[0], bound[0]);
	}

	private void locateAt(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(25);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The phone's geocoder, which the map's address search asks, finds this place. */
	private static void geocoderFinds(HotMapActivity activity, double latitude, double longitude) throws Exception {
		Field search = HotMapActivity.class.getDeclaredField("mGeoCoder");
		search.setAccessible(true);
		Field device = GeoCoder.class.getDeclaredField("geocoder");
		device.setAccessible(true);
		Address place = new Address(Locale.CHINA);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		shadowOf((Geocoder) device.get(search.get(activity))).setFromLocation(Collections.singletonList(place));
	}

	/** The markers the map view shows, as the SSIDs of their hotspots. */
	private static List<String> markers(Activity activity) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.mMapView);
		List<String> ssids = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				Marker marker = (Marker) map.getChildAt(i).getTag();
				ssids.add(((ServerHotPoint) marker.getExtraInfo().get("hotBean")).getSsid());
			}
		}
		return ssids;
	}

	private static View marker(Activity activity, String ssid) {
		ViewGroup map = (ViewGroup) activity.findViewById(R.id.mMapView);
		for (int i = 0; i < map.getChildCount(); i++) {
			Object tag = map.getChildAt(i).getTag();
			if (tag instanceof Marker && ((ServerHotPoint) ((Marker) tag).getExtraInfo().get("hotBean")).getSsid().equals(ssid)) {
				return map.getChildAt(i);
			}
		}
		throw new AssertionError("no marker " + ssid);
	}

	private HotMapActivity openMap() throws Exception {
		final HotMapActivity activity = Robolectric.buildActivity(HotMapActivity.class).setup().get();
		Phone.await(() -> !markers(activity).isEmpty() || ShadowToast.getLatestToast() != null);
		return activity;
	}

	@Test
	public void showsTheNearbyHotspotsAsMarkersAndAsRowsWithDistances() throws Exception {
		signInAndBind(501);
		locateAt(LAT, LON);
		HotMapActivity activity = openMap();

		// Of the server's hotspots around here, the map shows the operator ones (apType 1).
		assertEquals(2, markers(activity).size());
		assertTrue(markers(activity).contains("CMCC"));
		assertTrue(markers(activity).contains("ChinaNet"));

		marker(activity, "CMCC").performClick();
		MapView map = (MapView) activity.findViewById(R.id.mMapView);
		assertEquals("天安门东", ((TextView) map.findViewById(R.id.address)).getText().toString());
		assertEquals("0m", ((TextView) map.findViewById(R.id.distance)).getText().toString());

		activity.findViewById(R.id.action_switcher).performClick();
		assertEquals("热点列表", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.hotList);
		assertEquals(View.VISIBLE, list.getVisibility());
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			String type = ((TextView) row.findViewById(R.id.hotType)).getText().toString();
			String distance = ((TextView) row.findViewById(R.id.distance)).getText().toString();
			if (type.equals("CMCC")) {
				assertEquals("0m", distance);
			} else {
				assertEquals("ChinaNet", type);
				assertTrue(distance, distance.matches("[1-9][0-9]{2}m"));
			}
		}
	}

	@Test
	public void theTypeFilterKeepsOnlyThePickedOperatorsHotspots() throws Exception {
		signInAndBind(502);
		locateAt(LAT, LON);
		HotMapActivity activity = openMap();
		assertEquals(2, markers(activity).size());

		activity.findViewById(R.id.action_filter).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		HotTypeSelectActivity select = Robolectric.buildActivity(HotTypeSelectActivity.class, pick).setup().get();
		ListView types = (ListView) select.findViewById(R.id.lv_selecte);
		shadowOf(types).populateItems();
		types.getChildAt(3).performClick(); // ChinaNet
		shadowOf(activity).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		assertEquals(1, markers(activity).size());
		assertEquals("ChinaNet", markers(activity).get(0));
		assertEquals(1, ((ListView) activity.findViewById(R.id.hotList)).getAdapter().getCount());
	}

	@Test
	public void farFromHotspotsTheMapSaysSoAndAnAddressSearchedShowsTheHotspotsAroundIt() throws Exception {
		signInAndBind(503);
		locateAt(31.2304, 121.4737); // far from every hotspot
		HotMapActivity activity = openMap();
		assertEquals("附近没有热点", ShadowToast.getTextOfLatestToast());
		assertEquals(0, markers(activity).size());
		geocoderFinds(activity, 39.914, 116.403);

		activity.findViewById(R.id.action_search).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_box).getVisibility());
		EditText address = (EditText) activity.findViewById(R.id.search_address);
		address.setText("北京王府井大街");
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Phone.await(() -> markers(activity).size() == 2);

		LatLng centre = ((MapView) activity.findViewById(R.id.mMapView)).getMap().getMapStatus().target;
		assertEquals(39.914, centre.latitude, 1e-9);
		assertEquals(116.403, centre.longitude, 1e-9);
		assertEquals(2, markers(activity).size());
	}

	@Test
	public void beforeAnyFixASearchedAddressShowsHotspotsThatOpenAndTheSwitchThenShowsTheList() throws Exception {
		signInAndBind(505);
		HotMapActivity activity = Robolectric.buildActivity(HotMapActivity.class).setup().get();
		geocoderFinds(activity, 39.914, 116.403);
		activity.findViewById(R.id.action_search).performClick();
		EditText address = (EditText) activity.findViewById(R.id.search_address);
		address.setText("北京王府井大街");
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Phone.await(() -> markers(activity).size() == 2);

		marker(activity, "CMCC").performClick();
		MapView map = (MapView) activity.findViewById(R.id.mMapView);
		assertEquals("天安门东", ((TextView) map.findViewById(R.id.address)).getText().toString());

		activity.findViewById(R.id.action_switcher).performClick();
		assertEquals("热点列表", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hotList).getVisibility());
	}

	@Test
	public void anAddressNoMapKnowsOrNoAddressSaysSoAndMovesNothing() throws Exception {
		locateAt(LAT, LON);
		HotMapActivity activity = Robolectric.buildActivity(HotMapActivity.class).setup().get();
		Phone.await(() -> ShadowToast.getLatestToast() != null);
		LatLng before = ((MapView) activity.findViewById(R.id.mMapView)).getMap().getMapStatus().target;
		EditText address = (EditText) activity.findViewById(R.id.search_address);

		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的地址", ShadowToast.getTextOfLatestToast());

		address.setText("无此地址");
		address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Phone.await(() -> "找不到该地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("找不到该地址", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ((MapView) activity.findViewById(R.id.mMapView)).getMap().getMapStatus().target);
	}

	@Test
	public void refreshingShowsEachHotspotOnce() throws Exception {
		signInAndBind(504);
		locateAt(LAT, LON);
		HotMapActivity activity = openMap();
		assertEquals(2, markers(activity).size());
		View refresh = activity.findViewById(R.id.show_wifi_hot);

		for (int i = 0; i < 2; i++) {
			refresh.performClick();
			Phone.await(() -> refresh.isClickable());
			assertEquals(2, markers(activity).size());
			assertEquals(2, ((ListView) activity.findViewById(R.id.hotList)).getAdapter().getCount());
		}
	}

	@Test
	public void notBoundTheMapSaysSoAndShowsNoHotspots() throws Exception {
		locateAt(LAT, LON);
		HotMapActivity activity = openMap();

		assertEquals("登录后才能查看附近的热点", ShadowToast.getTextOfLatestToast());
		assertEquals(0, markers(activity).size());
		assertEquals(0, ((ListView) activity.findViewById(R.id.hotList)).getAdapter().getCount());
	}
}
