package com.evtatix.wifisdk.sdk;

/**
 * Connection callbacks of WifiinSDK, called on the main thread.
 */
public interface IWifiinWifiCallback {

	/**
	 * @param message 连接成功的热点所在国家
	 */
	void onConnectSuccess(String message);

	/**
	 * @param progress 进度码(1002 请求IP, 1003 认证中, 1005 成功, 1009 等待短信)
	 * @param state 进度描述
	 */
	void onConnectProgress(int progress, String state);

	/**
	 * @param error 错误码
	 * @param msg 错误描述
	 * @param state 热点所在国家
	 */
	void onConnectError(int error, String msg, String state);

	void onDisconnectSuccess();

	void onDisconnectError(String message);

	void wifiFound();

	void wifiLose();

	void onUpdateTime(long time);

	void heartbeat(int status);
}
