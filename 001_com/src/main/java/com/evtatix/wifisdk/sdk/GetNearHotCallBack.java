package com.evtatix.wifisdk.sdk;

import com.evtatix.wifisdk.entity.Ap;

import java.util.List;

/**
 * Result of WifiinSDK.getNearHotFromServer, called on the main thread.
 */
public interface GetNearHotCallBack {

	/**
	 * @param apList 扫描结果中SDK能连接的热点，带apid和apType
	 */
	void getNearHotSuccess(List<Ap> apList);

	/**
	 * @param code 2013 未绑定, 2035 扫描结果为空, 2038 正在获取
	 */
	void getNearHotError(int code, String msg);
}
