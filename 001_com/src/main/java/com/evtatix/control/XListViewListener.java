package com.evtatix.control;

/**
 * Told by ExpandListView when the list is pulled for more: onLoadMore asks for the next page.
 */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
