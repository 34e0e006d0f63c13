package com.evtatix.control;

/**
 * 列表上拉加载更多的监听：ExpandListView的底部被拉起松开或被点击时调用onLoadMore
 */
public interface XListViewListener {
	void onLoadMore();
}
