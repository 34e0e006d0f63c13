package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's point-of-interest search. Its callers only set the listener and
 * start no search, so it never answers.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
