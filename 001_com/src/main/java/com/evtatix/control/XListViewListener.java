package com.evtatix.control;

/**
 * 上拉加载更多: called when the footer of an ExpandListView is pulled up or tapped.
 */
public interface XListViewListener {
	void onLoadMore();
}
