package com.evtatix.ui.integral_wall.dazhong;

import android.os.Handler;
import android.os.Message;

/**
 * Once the filter bar is loaded: the first page of the city's deals.
 */
class TuanGouInitHandler extends Handler {

	private final TuanGouActivity activity;

	TuanGouInitHandler(TuanGouActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.page = 1;
		activity.getTuanData("city=" + activity.city, "1", true);
	}
}
