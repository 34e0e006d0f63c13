/*
 * Tells the server that the user has connected to access point apid, on whatever thread runs this
 * task. It fills a NotifyConnection with the stored user id and token, the current time and fixed
 * client fields. It sends the JSON through ServerController.checkRemoteStatus and logs only
 * whether that returned true.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.NotifyConnection;
import com.evtatix.wifisdk.tools.Log;

class NotifyConnectionTask implements Runnable {
	final BusinessWifiConnector connector;
	final int apid;
	final Context context;
	final int removeOffLine;
	
	NotifyConnectionTask(BusinessWifiConnector connector, int apid, Context context, int removeOffLine) {
		super();
		this.connector = connector;
		this.apid = apid;
		this.context = context;
		this.removeOffLine = removeOffLine;
	}

	@Override
	public void run() {
		NotifyConnection notifyConnectionvo = new NotifyConnection();
		ServerController httpclient = new ServerController();
		notifyConnectionvo.setApid(apid);
		notifyConnectionvo.setUserId(LoginDataUtils.getUserId2(context));
		notifyConnectionvo.setToken(LoginDataUtils.getToken2(context));
		notifyConnectionvo.setTime(RequestDeviceInfo.getCurrentTime());
		notifyConnectionvo.setSdk(0);
		notifyConnectionvo.setClientVersion("2.7.12");
		// removeOffLine is passed through unchanged from the caller.
		notifyConnectionvo.setRemoveOffLine(removeOffLine);
		// Both account lists are sent as null and the record time as an empty string. The sdk and
		// os fields are both 0.
		notifyConnectionvo.setSuccessApAccount(null);
		notifyConnectionvo.setFailedApAccount(null);
		notifyConnectionvo.setRecordTime("");
		notifyConnectionvo.setOs(0);
		String notifyConnectionJson = JsonUtils.toJson(notifyConnectionvo);
		// The boolean only picks the log message; there is no retry and nothing is returned to the
		// caller.
		if (httpclient.checkRemoteStatus(notifyConnectionJson)) {
			Log.e(BusinessWifiConnector.logTag, " getNotifyConnection success");
		} else {
			Log.e(BusinessWifiConnector.logTag, " getNotifyConnection fail");
		}
	}

}
