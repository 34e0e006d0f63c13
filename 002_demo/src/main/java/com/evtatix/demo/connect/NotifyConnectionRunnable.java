/*
 * Reports one connection to the server from a worker thread. run fills a NotifyConnection with the
 * hotspot id, the stored user id and token, a compact timestamp, sdk 0 and the removeOffLine flag.
 * It then serializes the object with JsonUtils.toJson2 and posts it through
 * ServerController.verifyToken. The outcome is only logged; nothing is returned or retried.
 */
package com.evtatix.demo.connect;

import android.content.Context;

import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.common.LoginDataUtils;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.sdkEntity.NotifyConnection;
import com.evtatix.demo.tools.Log;

class NotifyConnectionRunnable implements Runnable {

	private final Context context;
	private final int apid;
	private final int removeOffLine;

	NotifyConnectionRunnable(int apid, Context context, int removeOffLine) {
		this.apid = apid;
		this.context = context;
		this.removeOffLine = removeOffLine;
	}

	@Override
	public void run() {
		NotifyConnection notifyConnection = new NotifyConnection();
		ServerController serverController = new ServerController();

		notifyConnection.setApid(apid);
		notifyConnection.setUserId(LoginDataUtils.getUserId2(context));
		notifyConnection.setToken(LoginDataUtils.getToken2(context));
		notifyConnection.setTime(DeviceInfo.getCompactTimestamp());
		notifyConnection.setSdk(0);
		notifyConnection.setRemoveOffLine(removeOffLine);
		// The success and failed account fields stay null and recordTime stays empty, so the
		// report carries only the single hotspot id and flags.
		notifyConnection.setSuccessApAccount(null);
		notifyConnection.setFailedApAccount(null);
		notifyConnection.setRecordTime("");

		boolean result = serverController.verifyToken(JsonUtils
				.toJson2(notifyConnection));
		if (result)
			Log.e(BusinessWiFiController.logTag, " getNotifyConnection success");
		else
			Log.e(BusinessWiFiController.logTag, " getNotifyConnection fail");

	}

}
