package com.evtatix.wifisdk.entity;

/**
 * The fields of an SDK server reply. Partner login fills userId and token; the account update
 * fills clientAccountList and accountVersion; the account request fills accounts; the module
 * config fills the periods (seconds; 0 leaves the SDK's own value).
 */
public class Fields extends com.evtatix.demo.sdkEntity.Fields {
	private int apListRefreshPeriod;
	private int clientAccountRefreshPeriod;
	private int localAccountLockTime;
	private int moduleConfigRefreshPeriod;
	private int sdkVersionRefreshPeriod;
	private int eventReportPeriod;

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
