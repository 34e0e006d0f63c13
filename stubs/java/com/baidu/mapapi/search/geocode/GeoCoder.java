package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Baidu map SDK's geocoder (the SDK and its server aren't served): it finds the
 * places it has been given with addPlace, by their full address (city first), and answers the
 * listener on the main thread, RESULT_NOT_FOUND for any other address. It knows no places of its
 * own.
 */
public class GeoCoder {

	private static final Map<String, LatLng> places = new ConcurrentHashMap<String, LatLng>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;

	/** Makes a place known to every geocoder, as its map server would know it. */
	public static void addPlace(String address, LatLng location) {
		places.put(address, location);
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks the address up; the answer reaches the listener later, unless destroyed before. */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.address = option.city + option.address;
		result.location = places.get(result.address.trim());
		if (result.location != null) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (l != null) {
					l.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
