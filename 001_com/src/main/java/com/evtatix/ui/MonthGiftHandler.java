package com.evtatix.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 领到月签到礼包：arg1是礼包的银币数，obj是礼包图片（可为null），显示礼包对话框
 */
class MonthGiftHandler extends Handler {
	private final CheckInActivity activity;

	MonthGiftHandler(CheckInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.points = msg.arg1;
		activity.showShareDialog((Bitmap) msg.obj);
	}
}
