package com.pingan.anydoor.module.login;

import com.pingan.anydoor.module.login.model.LoginInfo;

/**
 * 当前用户的登录信息，未登录时为 null
 */
public class LoginInfoManager {
	private static final LoginInfoManager INSTANCE = new LoginInfoManager();

	private LoginInfo mLoginInfo;

	public static LoginInfoManager getInstance() {
		return INSTANCE;
	}

	public synchronized LoginInfo getLoginInfo() {
		return mLoginInfo;
	}

	synchronized void setLoginInfo(LoginInfo loginInfo) {
		mLoginInfo = loginInfo;
	}

	/**
	 * 重新登录之前：旧的登录信息作废
	 */
	public synchronized void prepareLogin() {
		mLoginInfo = null;
	}
}
