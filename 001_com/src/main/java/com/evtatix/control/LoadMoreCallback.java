package com.evtatix.control;

import android.view.View;
import android.widget.AbsListView;

/**
 * A scroll listener of an ExpandListView that also hears each step of the footer's return.
 */
public interface LoadMoreCallback extends AbsListView.OnScrollListener {
	void onLoadMore(View view);
}
