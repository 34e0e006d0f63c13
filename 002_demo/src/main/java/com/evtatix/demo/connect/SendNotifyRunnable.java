/*
 * Uploads an already serialized batch of pending connection reports through
 * ServerController.verifyToken, on whatever thread runs it; success or failure is only logged.
 */
package com.evtatix.demo.connect;

import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.tools.Log;

/**
 * 向服务器批量上传
 */
class SendNotifyRunnable implements Runnable {

	private final String data;

	SendNotifyRunnable(String data) {
		this.data = data;
	}

	@Override
	public void run() {
		ServerController serverController = new ServerController();
		boolean result = serverController.verifyToken(data);
		if (result)
			Log.e(OperateWiFiController.TAG, " getNotifyConnection success");
		else
			Log.e(OperateWiFiController.TAG, " getNotifyConnection fail");
	}
}
