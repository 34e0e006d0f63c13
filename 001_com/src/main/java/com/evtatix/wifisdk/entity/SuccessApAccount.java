package com.evtatix.wifisdk.entity;

/**
 * The account a login succeeded with, reported back to the server.
 */
public class SuccessApAccount {
	private int accountId;

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
}
