package com.evtatix.demo.sdk;

import com.evtatix.demo.entity.ShareWifiResult;

public interface IWifiinWifiCallback {

	public void onConnectSuccess();

	/**
	 * 
	 * @param errorcode
	 *            错误码
	 * @param message
	 *            错误代码的描述
	 */
	public void onConnectError(int errorcode, String message);

	/**
	 * 
	 * @param message
	 *            错误描述
	 */
	void onDisconnectError(String message);

	public void onDisconnectSuccess();
	/**
	 * 
	 * @param num 连接进度
	 */
	public void onConnectProgress(int num,String addr);
	
	
	/**
	 * 更新服务器上传成功时间
	 */
	void onUpdateTime(long lastTime);
	/**
	 * 心跳 通知
	 * @param code
	 */
	void heartbeat(int code);
	
	/**
	 * 推广商回调
	 * @param shareWifiResult
	 */
	void shareBack(ShareWifiResult shareWifiResult);
	
	void wifiFound();
	
	void wifiLose();
	
}
