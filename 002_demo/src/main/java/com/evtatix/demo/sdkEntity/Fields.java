/*
 * Holds the per-user values found in the fields part of an SDK service reply, such as login
 * identifiers, the session token, share and red-paper counters, and the account lists. No value is
 * checked or converted: each setter stores its argument and each getter returns it unchanged.
 */
package com.evtatix.demo.sdkEntity;

import java.util.List;

public class Fields {
	
	/**
	 * Stays null until setAbnormalPortalList is called, as do accounts and clientAccountList.
	 */
	private List<String> abnormalPortalList;
	private int abnormalPortalVersion;
	private String accountVersion;
	private List<Accounts> accounts;
	private List<ClientAccount> clientAccountList;
	private int currentRedPaper;
	private int dayTotalRedPaper;
	private int isShareAgo;
	private String openId;
	/**
	 * Held as a long, unlike the int counters, so setRemainderSeconds accepts values beyond the
	 * int range.
	 */
	private long remainderSeconds;
	private String retrivedLoginType;
	private String retrivedOpenId;
	private String sessionId;
	private int shareTimes;
	private String token;
	private String url;
	private int userId;
	/**
	 * level and points start at 0 and loginType at -1, so a new object reports loginType -1 until
	 * setLoginType is called.
	 */
	private int level = 0;
	private int loginType = -1;
	private int points = 0;
	//上一次连接的时间
    private String lastConnectionTime = "";
    
	/**
	 * Returns the stored list itself, so a caller that changes it also changes this object's
	 * state; getAccounts and getClientAccountList behave the same way.
	 */
	public List<String> getAbnormalPortalList() {
		return abnormalPortalList;
	}

	public int getAbnormalPortalVersion() {
		return abnormalPortalVersion;
	}

	public String getAccountVersion() {
		return accountVersion;
	}

	public List<Accounts> getAccounts() {
		return accounts;
	}


	public List<ClientAccount> getClientAccountList() {
		return clientAccountList;
	}

	public int getCurrentRedPaper() {
		return currentRedPaper;
	}

	public int getDayTotalRedPaper() {
		return dayTotalRedPaper;
	}

	public int getIsShareAgo() {
		return isShareAgo;
	}

	/**
	 * Returns "" rather than null until setLastConnectionTime is called, while the other String
	 * fields start as null.
	 */
	public String getLastConnectionTime() {
		return lastConnectionTime;
	}

	public int getLevel() {
		return level;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getOpenId() {
		return openId;
	}
	
	public int getPoints() {
		return points;
	}

	public long getRemainderSeconds() {
		return remainderSeconds;
	}

	public String getRetrivedLoginType() {
		return retrivedLoginType;
	}

	public String getRetrivedOpenId() {
		return retrivedOpenId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getShareTimes() {
		return shareTimes;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through getAbnormalPortalList.
	 */
	public void setAbnormalPortalList(List<String> abnormalPortalList) {
		this.abnormalPortalList = abnormalPortalList;
	}
	public void setAbnormalPortalVersion(int abnormalPortalVersion) {
		this.abnormalPortalVersion = abnormalPortalVersion;
	}
	public void setAccountVersion(String accountVersion) {
		this.accountVersion = accountVersion;
	}
	public void setAccounts(List<Accounts> accounts) {
		this.accounts = accounts;
	}
	public void setClientAccountList(List<ClientAccount> clientAccountList) {
		this.clientAccountList = clientAccountList;
	}
	public void setCurrentRedPaper(int currentRedPaper) {
		this.currentRedPaper = currentRedPaper;
	}
	public void setDayTotalRedPaper(int dayTotalRedPaper) {
		this.dayTotalRedPaper = dayTotalRedPaper;
	}
	public void setIsShareAgo(int isShareAgo) {
		this.isShareAgo = isShareAgo;
	}
	public void setLastConnectionTime(String lastConnectionTime) {
		this.lastConnectionTime = lastConnectionTime;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public void setRemainderSeconds(long remainderSeconds) {
		this.remainderSeconds = remainderSeconds;
	}
	public void setRetrivedLoginType(String retrivedLoginType) {
		this.retrivedLoginType = retrivedLoginType;
	}
	public void setRetrivedOpenId(String retrivedOpenId) {
		this.retrivedOpenId = retrivedOpenId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setShareTimes(int shareTimes) {
		this.shareTimes = shareTimes;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	

}
