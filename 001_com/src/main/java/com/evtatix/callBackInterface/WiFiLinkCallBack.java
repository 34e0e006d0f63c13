package com.evtatix.callBackInterface;

import com.evtatix.entity.WiFiPoint;

/**	
 * 说明：连接wifi状态回调
 */

public interface WiFiLinkCallBack {
	/**
	 * 连接状态发生改变
	 * @param globalStatus  状态码
	 * @param point  wifi
	 */
	public void LinkBack(int globalStatus, WiFiPoint point);
}
