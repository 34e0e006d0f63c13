package com.evtatix.ui.trafficstatistics.fragment;

import android.os.Handler;
import android.os.Message;

import com.evtatix.R;
import com.evtatix.ui.trafficstatistics.adapter.AppListViewAdapter;
import com.evtatix.ui.trafficstatistics.model.AppInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * Shows what AppListLoader sends: the app list with each app's traffic (what=1), or the prompt to
 * turn the service on (what=0).
 */
public class TrafficAppHandlerCallback implements Handler.Callback {

	private final TrafficAppFragment fragment;

	public TrafficAppHandlerCallback(TrafficAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				fragment.appList.clear();
				fragment.appList.addAll((List<AppInfoEntity>) msg.obj);
				fragment.emptyTV.setText(R.string.traffic_app_fragment_empty);
				fragment.mAppLV.setAdapter(new AppListViewAdapter(fragment.getContext(), fragment.appList,
						(Map<String, Long>) msg.getData().getSerializable("totalFlow")));
				break;
			case 0:
				fragment.emptyTV.setText(R.string.traffic_day_fragment_prompt1);
				break;
		}
		return true;
	}
}
