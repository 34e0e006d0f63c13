package com.evtatix.demo.connect.chinanet;

import com.nordetra.api.ctwifi.CtWifiApi;
import com.evtatix.demo.common.DebugLog;

class ChinaNetDialerListener implements CtWifiApi.IDialerListener {
	final ChinaNetConnection owner;

	ChinaNetDialerListener(ChinaNetConnection owner) {
		this.owner = owner;
	}
	
	public void onConnectionLost() {
		DebugLog.logError("SDKChinaNet",  "=======onConnectionLost======");
	}

	public void onLicenceStateMessage(int m) {
		switch (m) {
		case -1:
			DebugLog.logError("SDKChinaNet",  "onLicencestate:网络不稳定");
			break;
		case 0:
			DebugLog.logError("SDKChinaNet",  "onLicencestate:证书有效");
			break;
		case 54:
			DebugLog.logError("SDKChinaNet",  "onLicencestate:非法请求");
			break;
		case 55:
			DebugLog.logError("SDKChinaNet",  "onLicencestate:证书有效期已经过了");
			break;
		}
	}

	public void onLoginResult(int loginResultCode) {
		DebugLog.logError("SDKChinaNet",  "登录结果："+loginResultCode+"（0:登录成功，10020:已经登录）");
		if ((loginResultCode == 0) || (loginResultCode == 10020)) {
			owner.loggedIn = true;
			owner.connected = true;
			owner.loginResultCode = loginResultCode;
		} else {
			owner.loggedIn = false;
			owner.connected = false;
		}
		DebugLog.logError("SDKChinaNet",  "======end of onLoginResult ========");
	}

	public void onLoginStatusMessage(int code, int totalSteps, int currentStep) {
		if (code == 1000)
			DebugLog.logError("SDKChinaNet",  "登录过程：开始登陆....请耐心等待");
		else if (code < 1000)
			DebugLog.logError("SDKChinaNet",  "登录过程：上次登陆过程并未结束，等待登陆中");
		else
			DebugLog.logError("SDKChinaNet",  "登录过程：正在进行第：" + currentStep + "步, 总共" + totalSteps + "步骤");
	}

	public void onLogoutStatusMessage(int state) {
		DebugLog.logError("SDKChinaNet",  "下线过程:" + state);
		// 如果下线结果等于101，表示下线成功
		if (state == 101) {
			owner.logoutSuccess = true;
			DebugLog.logError("SDKChinaNet",  "下线成功");
		} else if (state == 102) {
			DebugLog.logError("SDKChinaNet",  "下线失败");
			owner.logoutSuccess = false;
		}
	}
}
