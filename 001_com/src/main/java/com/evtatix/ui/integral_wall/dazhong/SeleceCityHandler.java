package com.evtatix.ui.integral_wall.dazhong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtatix.ListAdapter.CityListAdapter;

/**
 * Shows the city list CityListFetchThread loaded; without it, the hot cities alone.
 */
class SeleceCityHandler extends Handler {

	private final SeleceCityActivity activity;

	SeleceCityHandler(SeleceCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.appMsg.hidenProgress();
		if (msg.what == 1) {
			activity.cityListAdapter = new CityListAdapter(activity, activity.allData);
		} else {
			activity.allData = activity.prefixCity;
			Toast.makeText(activity, "城市列表获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		activity.listview.setAdapter(activity.cityListAdapter);
	}
}
