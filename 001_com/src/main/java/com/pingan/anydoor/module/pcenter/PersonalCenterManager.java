package com.pingan.anydoor.module.pcenter;

/**
 * 个人中心：其请求所带的登录票据
 */
public class PersonalCenterManager {
	private static final PersonalCenterManager INSTANCE = new PersonalCenterManager();

	private String mTicket = "";

	public static PersonalCenterManager getInstance() {
		return INSTANCE;
	}

	public synchronized void updateTicket(String ticket) {
		mTicket = ticket == null ? "" : ticket;
	}
}
