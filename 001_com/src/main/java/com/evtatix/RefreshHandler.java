package com.evtatix;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtatix.entity.ServiceData;
import com.evtatix.tools.LogInDataUtils;

/**
 * 账户页刷新银币的结果：成功时保存账户信息并显示，登录失效时清除登录信息；刷新区域随后恢复原样
 */
class RefreshHandler extends Handler {
	private final MeActivity activity;

	RefreshHandler(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LogInDataUtils.setInfo(activity, (ServiceData) msg.obj, false);
			activity.bindSDK();
			break;
		case -5:
		case -8:
			LogInDataUtils.clearLoginUserInfo(activity);
			break;
		default:
			break;
		}
		activity.me_progressBar.setVisibility(View.GONE);
		activity.me_refresh_img.setVisibility(View.VISIBLE);
		activity.getUserInfo();
	}
}
