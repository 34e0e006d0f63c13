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

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getAuthRegion() {
		return authRegion;
	}
}
