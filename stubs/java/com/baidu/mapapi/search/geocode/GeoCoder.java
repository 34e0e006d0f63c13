package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's geocoder (the SDK and its server aren't served): it looks the
 * full address (city first) up through Android's Geocoder, over the context the SDK was started
 * with, and answers the listener on the main thread with the first place found, RESULT_NOT_FOUND
 * when the Geocoder finds none or fails. Coordinates are passed on as the Geocoder gives them.
 */
public class GeoCoder {

	private final Geocoder geocoder = new Geocoder(SDKInitializer.context);
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Looks the address up; the answer reaches the listener later, unless destroyed before. The
	 * Geocoder's listener form blocks no one (the system answers it from a binder thread), so the
	 * main thread may ask; its blocking form, getFromLocationName(String, int), must not run there.
	 */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.address = option.city + option.address;
		geocoder.getFromLocationName(result.address.trim(), 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> found) {
				if (!found.isEmpty()) {
					result.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
					result.error = SearchResult.ERRORNO.NO_ERROR;
				}
				answer(result);
			}

			@Override
			public void onError(String message) {
				answer(result);
			}
		});
		return true;
	}

	private void answer(final GeoCodeResult result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener l = listener;
				if (l != null) {
					l.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
