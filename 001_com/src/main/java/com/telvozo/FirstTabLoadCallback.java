package com.telvozo;


import java.util.List;

/**
 * A refresh of the first tab: its offers replace the list's.
 */
public class FirstTabLoadCallback implements AbstractListLoadListener {

	private final DianleNativeActivity wall;

	public FirstTabLoadCallback(DianleNativeActivity wall) {
		this.wall = wall;
	}

	@Override
	public void showNoDataError(String errorMessage) {
		wall.loadingInProgress = false;
		wall.showNoDataError(errorMessage);
	}

	@Override
	public void onDataLoaded(List container) {
		wall.loadingInProgress = false;
		wall.firstItems.clear();
		wall.firstAdapter.notifyDataSetChanged();
		wall.onDataLoaded(container);
	}
}
