package com.evtatix.ui.integral_wall.dazhong;

import com.evtatix.common.util.Log;

/**
 * Loads the filter bar of the group-buy list (the city's regions, the categories), then has the
 * screen load the city's deals.
 */
class NavBarLoadThread extends Thread {

	private final TuanGouActivity activity;

	NavBarLoadThread(TuanGouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.getRegion("city=" + activity.city);
		} catch (Exception e) {
			Log.e(activity.tag, "商圈获取失败 " + e);
		}
		try {
			activity.getCategory();
		} catch (Exception e) {
			Log.e(activity.tag, "频道获取失败 " + e);
		}
		activity.initHandler.sendEmptyMessage(0);
	}
}
