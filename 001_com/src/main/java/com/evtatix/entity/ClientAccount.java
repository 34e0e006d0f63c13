package com.evtatix.entity;

/**
 * 本地账户信息
 */
public class ClientAccount {
	private int apid;
	private String account;
	private String password;
	private String authRegion;

	public int getApid() {
		return apid;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthRegion() {
		return authRegion;
	}

	public void setAuthRegion(String authRegion) {
		this.authRegion = authRegion;
	}
}
