package com.evtatix;

import android.os.Message;

import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;

import java.util.Map;

/**
 * 账户页刷新银币，结果交给refreshHandler（-99999 为没有回应）
 */
class PointsRefreshTask extends Thread {
	private final MeActivity activity;
	private final Map<String, Object> params;

	PointsRefreshTask(MeActivity activity, Map<String, Object> params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		ServiceData data = null;
		try {
			data = new ServerConnect().earnPoints(params);
		} catch (Exception e) {
			data = null;
		}
		Message msg = activity.refreshHandler.obtainMessage();
		msg.what = data == null ? -99999 : data.getStatus();
		msg.obj = data;
		activity.refreshHandler.sendMessage(msg);
	}
}
