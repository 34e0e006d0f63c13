package com.evtatix.demo.sdkEntity;

/**
 * The server account a login succeeded with, reported in the notify message.
 */
public class SuccessApAccount {

	private int accountId;

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
}
