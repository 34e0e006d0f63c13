package com.evtatix.wifisdk.entity;

/**
 * An operator account the server hands out for one connection.
 */
public class Accounts {
	private int id;
	private String account;
	private String password;
	private String authRegion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
