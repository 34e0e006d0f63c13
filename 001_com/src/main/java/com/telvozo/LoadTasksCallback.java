package com.telvozo;

import android.view.View;

import java.util.List;

/**
 * The deep tasks of the second tab: they replace its list; without any, its empty view shows.
 */
public class LoadTasksCallback implements AbstractListLoadListener {

	private final DianleNativeActivity wall;

	public LoadTasksCallback(DianleNativeActivity wall) {
		this.wall = wall;
	}

	@Override
	public void showNoDataError(String errorMessage) {
		onDataLoaded(null);
	}

	@Override
	public void onDataLoaded(List container) {
		wall.secondListLoadingBar.setVisibility(View.GONE);
		wall.secondItems.clear();
		if (container != null) {
			wall.secondItems.addAll(container);
		}
		wall.secondAdapter.notifyDataSetChanged();
		wall.secondTabLoaded = true;
		wall.emptySecondView.setVisibility(wall.secondItems.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
