package com.evtatix.inesdk;

/**
 * INE启动与运行状态的回调: how INEControler tells its caller about starting and stopping the
 * traffic service and about the traffic it counts.
 */
public interface INECallback {

	void onStartSuccess();

	void onStartFail(int errorCode, String errorState);

	void onStopSuccess();

	void onStopFail(int errorCode, String errorState);

	void orderStatus(int status, String state);

	void currentRate(String upload, String download);

	/** Bytes sent and received since the service started. */
	void currentTotalTrafficData(long totalSFlow, long totalRFlow);
}
