/*
 * Single-method listener that receives a connected Wi-Fi SSID string.
 */
package com.evtatix.callBackInterface;

/**
 * 说明：查看附近热点按钮监听
 */

public interface OnClickNearHotBtnListener {
	void ClickNearHotBtn(String connectedWifiSsid);
}
