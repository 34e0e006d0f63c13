package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's listener of point-of-interest search results.
 */
public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);

	void onGetPoiIndoorResult(PoiIndoorResult result);
}
