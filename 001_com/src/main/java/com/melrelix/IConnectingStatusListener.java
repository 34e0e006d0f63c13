/*
 * Callback that receives an error code together with the current Wi-Fi connection status object.
 */
package com.melrelix;

import com.melrelix.m.WifiConnectStatus;

public interface IConnectingStatusListener
{
	/**
	 * 返回当前网络连接状态
	 * @param status  wifi连接中的状态
	 */
	void onConnectingStatus(final int errorcode, WifiConnectStatus status);
}
