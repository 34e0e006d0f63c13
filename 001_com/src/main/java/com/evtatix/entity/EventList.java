package com.evtatix.entity;

import java.util.List;

/**
 * 用户上传事件列表
 */
public class EventList {
	private int userId;
	private String token;
	private int os;
	private String appVersion;  //app版本号
	private String clientVersion;  //android客户端版本
	private List<Event> event;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setEvent(List<Event> event) {
		this.event = event;
	}

	/**
	 * 一条事件（eventTab 的一行）
	 */
	public static class Event {
		private String eventName;
		private String desc;
		private String time;

		public Event(String eventName, String desc, String time) {
			this.eventName = eventName;
			this.desc = desc;
			this.time = time;
		}
	}
}
