/*
 * Payload nested in SDKServiceData. It carries a partner status, user id, policy version, session
 * id, end date, token, order id and report URL. It also holds a Remainder of quota and two AppInfo
 * lists. Values are stored exactly as given; nothing is checked or derived.
 */
package com.evtatix.inesdk.sdkEntity;

import java.util.List;

public class Fields {
	/**
	 * Stored as an int with no check, so values other than 1 and 0 pass through unchanged.
	 */
	private int partnerStatus;       //合作方业务状态 ， 1有效, 0无效
	private int userId; //投放编号
	private int version; //服务策略版本号
	private String sessionId; //会话id
	/**
	 * Kept as text. Because the pattern is fixed-width, two such strings compare in chronological
	 * order with String.compareTo.
	 */
	private String endTime;   // yyyyMMdd
	private String token;  // 合作方令牌
	private String orderId;
	private String url; // 此为上报url包含(http:para)

	/**
	 * Stays null until setRemainder is called, so readers must check for null before using it.
	 */
	private Remainder remainder; // 剩余数据

	private List<AppInfo> appInfo;
	/**
	 * appInfo and appRules are separate lists of the same type. Setting one leaves the other
	 * unchanged.
	 */
	private List<AppInfo> appRules;
	
	public List<AppInfo> getAppRules() {
		return appRules;
	}
	public void setAppRules(List<AppInfo> appRules) {
		this.appRules = appRules;
	}
	public int getPartnerStatus() {
		return partnerStatus;
	}
	public void setPartnerStatus(int partnerStatus) {
		this.partnerStatus = partnerStatus;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Remainder getRemainder() {
		return remainder;
	}
	public void setRemainder(Remainder remainder) {
		this.remainder = remainder;
	}
	public List<AppInfo> getAppInfo() {
		return appInfo;
	}
	public void setAppInfo(List<AppInfo> appInfo) {
		this.appInfo = appInfo;
	}

	
	
	
}
