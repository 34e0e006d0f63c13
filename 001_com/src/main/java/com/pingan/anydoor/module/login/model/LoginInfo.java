package com.pingan.anydoor.module.login.model;

import java.io.Serializable;

/**
 * 一卡通登录信息：会员代码、单点登录票据与签名用的 key
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mamcID;
	public String mamcSsoTicket;
	public String key;
}
