package com.evtatix.control;

import android.view.View;
import android.widget.AbsListView;

/**
 * A scroll listener of an ExpandListView that is also told on each step of the footer's settling
 * after a pull.
 */
public interface LoadMoreCallback extends AbsListView.OnScrollListener {

	void onLoadMore(View view);
}
