package com.telvozo;

import android.widget.AbsListView;

/**
 * Offer icons are loaded only while the list rests; when it stops, its rows are drawn again.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

	private final DianleNativeActivity wall;

	public ListScrollListener(DianleNativeActivity wall) {
		this.wall = wall;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		wall.firstAdapter.scrolling = scrollState != SCROLL_STATE_IDLE;
		if (scrollState == SCROLL_STATE_IDLE) {
			wall.firstAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
