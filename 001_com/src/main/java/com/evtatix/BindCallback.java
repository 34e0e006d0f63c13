package com.evtatix;

import com.evtatix.common.util.Log;
import com.evtatix.demo.sdk.IWifiinMemberBindCallback;

/**
 * 账户页绑定到WIFIIN平台的结果，只记日志
 */
class BindCallback implements IWifiinMemberBindCallback {
	private final MeActivity activity;

	BindCallback(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		Log.i(activity.tag, "绑定SDK成功");
	}

	@Override
	public void onFail(int code, String msg) {
		Log.e(activity.tag, "绑定SDK失败 code === " + code + " msg === " + msg);
	}
}
