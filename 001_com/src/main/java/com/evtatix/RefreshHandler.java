package com.evtatix;

import android.os.Message;
import android.view.View;

/**
 * 账户页刷新银币的结果：成功时保存账户信息并显示，登录失效时清除登录信息；刷新区域随后恢复原样
 */
class RefreshHandler extends com.evtatix.ui.RefreshHandler {
	private final MeActivity activity;

	RefreshHandler(MeActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			activity.bindSDK();
		}
		activity.me_progressBar.setVisibility(View.GONE);
		activity.me_refresh_img.setVisibility(View.VISIBLE);
		activity.getUserInfo();
	}
}
