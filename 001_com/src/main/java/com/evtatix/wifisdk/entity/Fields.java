package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * The fields of an SDK server reply. Partner login fills userId and token; the account update
 * fills clientAccountList and accountVersion; the account request fills accounts; the module
 * config fills the periods (seconds; 0 leaves the SDK's own value).
 */
public class Fields {
	private int userId;
	private String token;
	private List<ClientAccount> clientAccountList;
	private String accountVersion;
	private List<Accounts> accounts;
	private int apListRefreshPeriod;
	private int clientAccountRefreshPeriod;
	private int localAccountLockTime;
	private int moduleConfigRefreshPeriod;
	private int sdkVersionRefreshPeriod;
	private int eventReportPeriod;

	public int getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public List<ClientAccount> getClientAccountList() {
		return clientAccountList;
	}

	public String getAccountVersion() {
		return accountVersion;
	}

	public List<Accounts> getAccounts() {
		return accounts;
	}

	public int getApListRefreshPeriod() {
		return apListRefreshPeriod;
	}

	public int getClientAccountRefreshPeriod() {
		return clientAccountRefreshPeriod;
	}

	public int getLocalAccountLockTime() {
		return localAccountLockTime;
	}

	public int getModuleConfigRefreshPeriod() {
		return moduleConfigRefreshPeriod;
	}

	public int getSdkVersionRefreshPeriod() {
		return sdkVersionRefreshPeriod;
	}

	public int getEventReportPeriod() {
		return eventReportPeriod;
	}
}
