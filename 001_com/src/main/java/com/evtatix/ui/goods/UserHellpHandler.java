package com.evtatix.ui.goods;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.evtatix.R;
import com.evtatix.tools.LogInDataUtils;

/**
 * 帮助图片下载完成：显示图片，下载失败时提示
 */
class UserHellpHandler extends Handler {
	private final UserHellpActivity activity;

	UserHellpHandler(UserHellpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.appMessage.cancelProgress();
		if (msg.obj != null) {
			activity.ivhellp.setImageBitmap((Bitmap) msg.obj);
		} else {
			LogInDataUtils.showToast(activity, activity.getString(R.string.ioerror));
		}
	}
}
