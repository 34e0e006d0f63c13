package com.evtatix.demo.sdk;

/**
 * The result of SdkInterface.memberBind.
 */
public interface IWifiinMemberBindCallback {

	void onSuccess();

	/**
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	void onFail(int code, String msg);
}
