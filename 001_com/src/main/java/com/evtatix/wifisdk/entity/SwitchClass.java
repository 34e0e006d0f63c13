package com.evtatix.wifisdk.entity;

import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's schedule settings, kept as encrypted JSON under the switchInfo preference. Periods
 * are in seconds, next times in milliseconds since 1970; a new SwitchClass has the defaults
 * that apply until the server's module config replaces them, and next times of 0 (due now).
 */
public class SwitchClass {
	/** metres the user must move before the nearby hotspot list is fetched again */
	private int hotspotListRefreshRadius = 1000;
	private int clientAccountRefreshPeriod = 24 * 3600;
	private int apListVersion;
	private int apListRefreshPeriod = 24 * 3600;
	private long apListNextUpdataTime;
	private int localAccountLockTime = 600;
	private int moduleConfigRefreshPeriod = 24 * 3600;
	private long moduleConfigNextTime;
	private int sdkVersionRefreshPeriod = 24 * 3600;
	private int eventReportPeriod = 3600;
	private long eventNextUploadTime;
	/** 1 reports the hotspots scanned nearby as an event */
	private int hotspotnearby;
	/** the local accounts last read for each apid, by apid */
	private Map<String, List<ClientAccount>> localAccounts = new HashMap<String, List<ClientAccount>>();

	public int getHotspotListRefreshRadius() {
		return hotspotListRefreshRadius;
	}

	public int getClientAccountRefreshPeriod() {
		return clientAccountRefreshPeriod;
	}

	public void setClientAccountRefreshPeriod(int clientAccountRefreshPeriod) {
		this.clientAccountRefreshPeriod = clientAccountRefreshPeriod;
	}

	public int getApListVersion() {
		return apListVersion;
	}

	public void setApListVersion(int apListVersion) {
		this.apListVersion = apListVersion;
	}

	public int getApListRefreshPeriod() {
		return apListRefreshPeriod;
	}

	public void setApListRefreshPeriod(int apListRefreshPeriod) {
		this.apListRefreshPeriod = apListRefreshPeriod;
	}

	public long getApListNextUpdataTime() {
		return apListNextUpdataTime;
	}

	public void setApListNextUpdataTime(long apListNextUpdataTime) {
		this.apListNextUpdataTime = apListNextUpdataTime;
	}

	public int getLocalAccountLockTime() {
		return localAccountLockTime;
	}

	public void setLocalAccountLockTime(int localAccountLockTime) {
		this.localAccountLockTime = localAccountLockTime;
	}

	public int getModuleConfigRefreshPeriod() {
		return moduleConfigRefreshPeriod;
	}

	public void setModuleConfigRefreshPeriod(int moduleConfigRefreshPeriod) {
		this.moduleConfigRefreshPeriod = moduleConfigRefreshPeriod;
	}

	public long getModuleConfigNextTime() {
		return moduleConfigNextTime;
	}

	public void setModuleConfigNextTime(long moduleConfigNextTime) {
		this.moduleConfigNextTime = moduleConfigNextTime;
	}

	public int getSdkVersionRefreshPeriod() {
		return sdkVersionRefreshPeriod;
	}

	public void setSdkVersionRefreshPeriod(int sdkVersionRefreshPeriod) {
		this.sdkVersionRefreshPeriod = sdkVersionRefreshPeriod;
	}

	public int getEventReportPeriod() {
		return eventReportPeriod;
	}

	public void setEventReportPeriod(int eventReportPeriod) {
		this.eventReportPeriod = eventReportPeriod;
	}

	public long getEventNextUploadTime() {
		return eventNextUploadTime;
	}

	public void setEventNextUploadTime(long eventNextUploadTime) {
		this.eventNextUploadTime = eventNextUploadTime;
	}

	public int getHotspotnearby() {
		return hotspotnearby;
	}

	public List<ClientAccount> getLocalAccount(int apId) {
		return localAccounts.get(String.valueOf(apId));
	}

	public void setLocalAccount(List<ClientAccount> localAccount, int apId) {
		localAccounts.put(String.valueOf(apId), localAccount);
	}
}
