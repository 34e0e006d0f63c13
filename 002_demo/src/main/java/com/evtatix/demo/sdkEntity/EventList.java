package com.evtatix.demo.sdkEntity;

import java.util.List;

/**
 * 用户上传事件列表
 */
public class EventList{
	private int userId;
	private String token;

	private int os;

	/* android客戶端版本 */
	private String clientVersion;

	private List<EventBean> event;
	
	private String sdkPartnerKey;
	


	/**
	 * app版本号
	 */
	private String appVersion;
	
	public String getAppVersion() {
		return appVersion;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public List<EventBean> getEvent() {
		return event;
	}

	public int getOs() {
		return os;
	}

	public String getSdkPartnerKey() {
		return sdkPartnerKey;
	}

	public String getToken() {
		return token;
	}
	

	public int getUserId() {
		return userId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setEvent(List<EventBean> event) {
		this.event = event;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setSdkPartnerKey(String sdkPartnerKey) {
		this.sdkPartnerKey = sdkPartnerKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "EventList [userId=" + userId + ", token=" + token + ", os="
				+ os + ", clientVersion=" + clientVersion + ", event=" + event
				+ ", sdkPartnerKey=" + sdkPartnerKey + ", appVersion="
				+ appVersion + "]";
	}

}
