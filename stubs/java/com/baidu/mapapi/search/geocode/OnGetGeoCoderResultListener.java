package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's listener of geocoding results, called on the main thread.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
