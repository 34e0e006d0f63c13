package com.evtatix.entity;

/**
 * 认证用的 AP 账号及结果
 */
public class ApAccount {
	private int accountId;
	private String password;
	private String error;
	private String msg;

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
