package com.evtatix.ui;

import android.os.Handler;
import android.os.Message;

import com.evtatix.entity.ServiceData;
import com.evtatix.net.ServerConnect;

import java.util.Map;

/**
 * 签到后刷新账户银币，结果交给refreshHandler（-99999 为没有回应）
 */
public class PointsRefreshThread extends Thread {
	private final Handler refreshHandler;
	private final Map<String, Object> params;

	PointsRefreshThread(CheckInActivity activity, Map<String, Object> params) {
		this(activity.refreshHandler, params);
	}

	protected PointsRefreshThread(Handler refreshHandler, Map<String, Object> params) {
		this.refreshHandler = refreshHandler;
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
		Message msg = refreshHandler.obtainMessage();
		msg.what = data == null ? -99999 : data.getStatus();
		msg.obj = data;
		refreshHandler.sendMessage(msg);
	}
}
