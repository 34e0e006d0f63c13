package com.evtatix.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtatix.entity.ServiceData;
import com.evtatix.tools.LogInDataUtils;

/**
 * 刷新银币的结果：成功时保存账户信息，登录失效时清除登录信息
 */
public class RefreshHandler extends Handler {
	private final Context activity;

	protected RefreshHandler(Context activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LogInDataUtils.setInfo(activity, (ServiceData) msg.obj, false);
			break;
		case -5:
		case -8:
			LogInDataUtils.clearLoginUserInfo(activity);
			break;
		default:
			break;
		}
	}
}
