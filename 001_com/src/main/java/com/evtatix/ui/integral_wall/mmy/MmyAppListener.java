package com.evtatix.ui.integral_wall.mmy;

import com.selrarix.ui.dao.util.DevListener;
import com.evtatix.common.util.Log;

/**
 * The offer wall's results, logged.
 */
class MmyAppListener implements DevListener {

	@Override
	public void onDevFailed(String resultInfo) {
		Log.i("MmyWall", "onDevFailed " + resultInfo);
	}

	@Override
	public void onDevSucceed(int typeId) {
		Log.i("MmyWall", "onDevSucceed " + typeId);
	}
}
