/*
 * Uploads the stored event log for one log type. The log is removed once the server accepts it, or
 * once it grows past 1 MB. The database work runs under the SDK.class lock.
 */
package com.evtatix.demo.connect;

import android.content.Context;

import com.evtatix.demo.common.SdkConstants;
import com.evtatix.demo.common.WifiDbManager;
import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.sdkEntity.SDKServiceData;
import com.evtatix.demo.tools.Log;

/**
 * 事件上报Runnable
 */
class EventLogUploadTask implements Runnable {
	final SDK sdk;
	private final Context context;
	private final int logType;
	EventLogUploadTask(SDK sdk, Context context, int logType) {
		this.sdk = sdk;
		this.context = context;
		this.logType = logType;
	}

	@Override
	public void run() {
		SDKServiceData serviceData = null;
		synchronized (SDK.class) {
			Log.d(sdk.tag, "Start upload event log");
			WifiDbManager dbManager = new WifiDbManager(context, SdkConstants.databasePathFormat);
			// The key is the log type followed by "Event", e.g. logType 2 reads "2Event".
			String value = dbManager.getValue(logType + "Event");
			if (value != null && !"".equals(value)) {
				ServerController controller = new ServerController();
				serviceData = controller.getAuthStatus(value);
				if (null != serviceData && 1 == serviceData.getStatus()) {
					// Any other failed upload leaves the value stored so it can be retried later.
					dbManager.deleteKeyValue(logType + "Event");
				}else if(value.length()>1024*1024){
					//上报未成功且日志超过1M就删除
					dbManager.deleteKeyValue(logType + "Event");
				}
			} else {
				Log.d(sdk.tag, "No event log!");
			}
		}
		// The loading flag is cleared after the lock is released, on every path, including when
		// there is no log.
		sdk.loading = false;
	}
}
