package com.evtatix.wifisdk.sdk;

/**
 * Result of WifiinSDK.memberBind, called on the main thread.
 */
public interface IWifiinMemberBindCallback {

	void onSuccess();

	/**
	 * @param code 2004 绑定失败, 2027 账号已在其他设备登录, 2029 memberId为空
	 */
	void onFail(int code, String msg);
}
