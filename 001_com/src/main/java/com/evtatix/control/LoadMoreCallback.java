package com.evtatix.control;

import android.widget.AbsListView;

/**
 * 滚动监听的扩展：底部回弹的每一步都通知一次，view为正在回弹的列表
 */
public interface LoadMoreCallback extends AbsListView.OnScrollListener {
	void onLoadMore(ExpandListView view);
}
