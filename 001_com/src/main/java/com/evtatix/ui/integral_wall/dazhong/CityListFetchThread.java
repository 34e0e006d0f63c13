package com.evtatix.ui.integral_wall.dazhong;

import com.evtatix.common.util.Log;
import com.evtatix.controller.Controler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有支持团购的城市：the screen's list becomes the hot cities under their heading, then all
 * cities under theirs (allData), and its handler is told: 1 loaded, 0 not.
 */
class CityListFetchThread extends Thread {

	private final SeleceCityActivity activity;
	private final String url;
	private final String params;

	CityListFetchThread(SeleceCityActivity activity, String url, String params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		int what = 0;
		try {
			JSONObject jso = new JSONObject(new Controler().getCityList(url, params));
			if ("OK".equals(jso.getString("status"))) {
				JSONArray cities = jso.getJSONArray("cities");
				String[] data = new String[cities.length()];
				for (int i = 0; i < cities.length(); i++) {
					data[i] = cities.getString(i);
				}
				String[] allData = new String[activity.prefixCity.length + data.length];
				System.arraycopy(activity.prefixCity, 0, allData, 0, activity.prefixCity.length);
				System.arraycopy(data, 0, allData, activity.prefixCity.length, data.length);
				activity.data = data;
				activity.allData = allData;
				what = 1;
			}
		} catch (Exception e) {
			Log.e(activity.tag, "城市列表获取失败 " + e);
		}
		activity.handler.sendEmptyMessage(what);
	}
}
