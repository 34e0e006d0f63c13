/*
 * Holds one notification's connection data: a user id and token, an sdk code, a record time, an
 * apid, and the access-point account that succeeded plus those that failed. A new instance and one
 * reset by cliear both count as empty under isEmpty.
 */
package com.evtatix.entity;

import java.util.List;

/**
 * 通知
 */
public class NotifyConnection {
	private int local;
	private int userId;
	private int sdk;
	private String recordTime;
	private String token;
	private int apid;
	private ApAccount successApAccount;
	private List<ApAccount> failedApAccount;

	/**
	 * Starts with userId 0 and an empty token, so isEmpty is true until one of them is set.
	 */
	public NotifyConnection() {
		this.userId = 0;
		this.token = "";
	}

	public int getLocal() {
		return local;
	}

	public void setLocal(int local) {
		this.local = local;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getApid() {
		return apid;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public ApAccount getSuccessApAccount() {
		return successApAccount;
	}

	public void setSuccessApAccount(ApAccount successApAccount) {
		this.successApAccount = successApAccount;
	}

	public List<ApAccount> getFailedApAccount() {
		return failedApAccount;
	}

	public void setFailedApAccount(List<ApAccount> failedApAccount) {
		this.failedApAccount = failedApAccount;
	}

	/**
	 * Resets every field: the strings become "" rather than null and the account fields become
	 * null, so isEmpty returns true afterwards.
	 */
	public void cliear() {
		this.userId = 0;
		this.sdk = 0;
		this.recordTime = "";
		this.token = "";
		this.apid = 0;
		this.local = 0;
		this.successApAccount = null;
		this.failedApAccount = null;
	}

	/**
	 * Only userId and token decide emptiness: userId 0 with a null or "" token is empty, even if
	 * sdk or apid is set.
	 */
	public boolean isEmpty() {
		return (userId == 0 && (token == null || token.equals("")));
	}

}
