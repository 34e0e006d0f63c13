package com.evtatix.ui.integral_wall.dazhong;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "请获取到用户ID后重试": closes the screen.
 */
class LoginRetryListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	LoginRetryListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
