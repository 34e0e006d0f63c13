package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * The connection report sent to the server after an operator login: which apid, whether a local
 * or a server account was used, the account that worked and those that failed. It starts empty
 * (userId 0, token ""), and cliear() makes it empty again.
 */
public class NotifyConnection {
	private int apid;
	private int local;
	private int sdk;
	private int os;
	private int userId;
	private int removeOffLine;
	private String token = "";
	private String recordTime;
	private String time;
	private String clientVersion;
	private List<ApAccount> failedApAccount;
	private SuccessApAccount successApAccount;

	/**
	 * Puts every field back to the empty state, so isEmpty() is true afterwards.
	 */
	public void cliear() {
		apid = 0;
		local = 0;
		sdk = 0;
		os = 0;
		userId = 0;
		removeOffLine = 0;
		token = "";
		recordTime = "";
		time = "";
		clientVersion = null;
		failedApAccount = null;
		successApAccount = null;
	}

	/**
	 * True until a login has filled the report in: no apid and no user.
	 */
	public boolean isEmpty() {
		return apid == 0 && userId == 0;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public void setLocal(int local) {
		this.local = local;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setRemoveOffLine(int removeOffLine) {
		this.removeOffLine = removeOffLine;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setFailedApAccount(List<ApAccount> failedApAccount) {
		this.failedApAccount = failedApAccount;
	}

	public void setSuccessApAccount(SuccessApAccount successApAccount) {
		this.successApAccount = successApAccount;
	}
}
