package com.evtatix.callBackInterface;

/**
 * Called when the link status of the named network changes.
 */
public interface LinkStatusChange {
	/**
	 * 用于连接状态发生变化时
	 * @param ssid
	 * @param status
	 */
	void notifyChange(String ssid, int status);
}
