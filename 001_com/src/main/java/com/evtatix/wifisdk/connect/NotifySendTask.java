/*
 * Posts already-serialized notify JSON to the server on a worker thread and logs whether
 * checkRemoteStatus returned true. The task field is only stored.
 */
package com.evtatix.wifisdk.connect;

import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.tools.Log;

class NotifySendTask implements Runnable {
	final WifiConnectTask task;
	final String notifyJson; 
	
	NotifySendTask(WifiConnectTask task, String sendInfo) {
		super();
		this.task = task;
		this.notifyJson = sendInfo;
	}

	@Override
	public void run() {
		ServerController httpclient = new ServerController();
		if (httpclient.checkRemoteStatus(notifyJson)) {
			Log.e(WifiOperateController.TAG, " getNotifyConnection success");
		} else {
			Log.e(WifiOperateController.TAG, " getNotifyConnection fail");
		}
	}

}
