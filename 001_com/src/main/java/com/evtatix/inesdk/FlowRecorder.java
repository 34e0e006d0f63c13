package com.evtatix.inesdk;

import com.evtatix.inesdk.aidl.IIneServiceCallback;
import com.evtatix.inesdk.database.AppDatabase;
import com.evtatix.inesdk.sdkEntity.AppFlowRecord;
import com.evtatix.inesdk.sdkEntity.FlowData;

import java.util.HashMap;
import java.util.Map;

/**
 * INEService's own callback, which a packet engine would report to: one report is one app's
 * traffic in bytes at a time "yyyy-MM-dd-HH". It is added to the configured user's records, per app
 * and in total for that hour, and passed on; the report of an app whose policy is "REJECT" counts
 * nothing.
 */
public class FlowRecorder extends IIneServiceCallback.Stub {

	private final INEService service;

	public FlowRecorder(INEService service) {
		this.service = service;
	}

	@Override
	public void onFlowReport(String id, String appName, String packageName, String time, long mobileUp, long mobileDown,
			long wifiUp, long wifiDown) {
		if ("REJECT".equals(service.config.appFilters.get(packageName))) {
			return;
		}
		AppFlowRecord record = new AppFlowRecord();
		record.setId(id);
		record.setAppName(appName);
		record.setPackageName(packageName);
		record.setTime(time);
		record.setMobileUp(mobileUp);
		record.setMobileDown(mobileDown);
		record.setWifiUp(wifiUp);
		record.setWifiDown(wifiDown);
		Map<String, AppFlowRecord> apps = new HashMap<String, AppFlowRecord>();
		apps.put(packageName, record);
		Map<String, Map<String, AppFlowRecord>> appFlow = new HashMap<String, Map<String, AppFlowRecord>>();
		appFlow.put(time, apps);

		FlowData flow = new FlowData();
		flow.setUserId(service.config.userId);
		flow.setTime(time);
		flow.setMobileUp(mobileUp);
		flow.setMobileDown(mobileDown);
		flow.setWifiUp(wifiUp);
		flow.setWifiDown(wifiDown);
		Map<String, FlowData> total = new HashMap<String, FlowData>();
		total.put(time, flow);

		AppDatabase db = new AppDatabase(service);
		db.saveAppFlow(service.config.userId, appFlow);
		db.saveFlow(service.config.userId, total);
		service.broadcastFlow(id, appName, packageName, time, mobileUp, mobileDown, wifiUp, wifiDown);
	}

	/** The packet path's state changes: passed on as they come. */
	@Override
	public void onResult(int code, String message) {
		service.broadcastResult(code, message);
	}
}
