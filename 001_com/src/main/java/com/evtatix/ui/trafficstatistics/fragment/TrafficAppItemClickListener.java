package com.evtatix.ui.trafficstatistics.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evtatix.ui.trafficstatistics.AppTrafficDetailsActivity;

/**
 * A tap on an app of the list opens its traffic details.
 */
public class TrafficAppItemClickListener implements AdapterView.OnItemClickListener {

	private final TrafficAppFragment fragment;

	public TrafficAppItemClickListener(TrafficAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), AppTrafficDetailsActivity.class);
		intent.putExtra("packageName", fragment.appList.get(position).getPackageName());
		fragment.startActivity(intent);
	}
}
