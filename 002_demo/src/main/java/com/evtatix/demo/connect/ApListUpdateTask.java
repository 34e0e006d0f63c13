/*
 * Syncs the AP list from the server at most once per 24 hours, using a timestamp kept in
 * preferences. The check and the sync run under the SDK.class lock, so they do not overlap with
 * other tasks that hold it.
 */
package com.evtatix.demo.connect;

import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

/**
 * 更新Ap列表Runnable（距上次更新超过24小时才更新）
 */
class ApListUpdateTask implements Runnable {
	final SDK sdk;

	ApListUpdateTask(SDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void run() {
		synchronized (SDK.class) {
			// Example: the window is 24*60*60*1000 = 86,400,000 ms, and the default of 0 makes the
			// first run always sync. This task only reads the timestamp and never writes it.
			if(WiFiinPreferences.getPreferenceLong(sdk.mContext, "lastUpdataAplistTime", 0) + (24*60*60*1000L) < System.currentTimeMillis()){
				ServerController serverController = new ServerController();
				serverController.syncApList(sdk.mContext);
			}else{
				Log.i(sdk.tag, "已经获取过apList了");
			}
		}
	}
}
