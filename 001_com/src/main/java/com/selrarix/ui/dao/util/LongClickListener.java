package com.selrarix.ui.dao.util;

import android.view.View;

import com.selrarix.ui.ui.DevFuns;
import com.selrarix.ui.util.SystemUtil;

/**
 * A long press on the wall's title shows what it runs under: the device id and the app key.
 */
public class LongClickListener implements View.OnLongClickListener {

	private final DevFuns wall;

	public LongClickListener(DevFuns wall) {
		this.wall = wall;
	}

	@Override
	public boolean onLongClick(View v) {
		SystemUtil.showToast(wall, SystemUtil.getDeviceId() + " " + SystemUtil.getAppKey());
		return true;
	}
}
