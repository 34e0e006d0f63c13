package com.evtatix;

import android.os.Message;

import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.net.ServerConnect;
import com.evtatix.tools.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享上报：把一次分享报给服务器领取奖励，服务器的状态和提示交给 handler（0 为没有回应）
 */
class ShareThread extends Thread {
	private final ActivityWithUmengShare activity;
	private final String tittle;

	ShareThread(ActivityWithUmengShare activity, String tittle) {
		this.activity = activity;
		this.tittle = tittle;
	}

	@Override
	public void run() {
		Log.i("ShareThread", "分享：" + tittle);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", Cache.getInstance().getUserId(activity));
		params.put("token", Cache.getInstance().getToken(activity));
		params.put("channel", 0);
		params.put("time", DeviceInfoUtils.getSystemTime());
		Message msg = activity.handler.obtainMessage();
		Map<String, String> result = new ServerConnect().share(params);
		if (result != null && result.containsKey("status")) {
			msg.what = Integer.parseInt(result.get("status"));
			msg.obj = result.get("msg");
		} else {
			msg.what = 0;
		}
		activity.handler.sendMessage(msg);
	}
}
