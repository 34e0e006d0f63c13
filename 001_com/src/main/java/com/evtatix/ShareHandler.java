package com.evtatix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtatix.tools.LogInDataUtils;

/**
 * 分享上报的结果：成功时提示服务器的奖励信息，登录失效时清除登录信息，其他为分享失败
 */
class ShareHandler extends Handler {
	private final ActivityWithUmengShare activity;

	ShareHandler(ActivityWithUmengShare activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, msg.obj != null ? (String) msg.obj
					: activity.getString(R.string.str_share_pass_success_title), Toast.LENGTH_SHORT).show();
			break;
		case -5:
			LogInDataUtils.clearLoginUserInfo(activity);
			break;
		default:
			Toast.makeText(activity, msg.obj != null ? (String) msg.obj
					: activity.getString(R.string.str_share_pass_fail_title), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
