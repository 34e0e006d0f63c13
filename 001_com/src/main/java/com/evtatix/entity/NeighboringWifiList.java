package com.evtatix.entity;

import java.util.List;

/**
 * 周边 Wi-Fi 上报
 */
public class NeighboringWifiList {
	private int userId;
	private String token;
	private int type;
	private String time;
	private List<NeighboringWiFi> info;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setInfo(List<NeighboringWiFi> info) {
		this.info = info;
	}
}
