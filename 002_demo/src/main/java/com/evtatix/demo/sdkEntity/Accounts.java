package com.evtatix.demo.sdkEntity;

/**
 * A server account for a hotspot login, as the server's account reply lists them.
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
}
