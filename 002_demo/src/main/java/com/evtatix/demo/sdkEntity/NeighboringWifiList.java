package com.evtatix.demo.sdkEntity;

import java.util.List;

/**
 * The networks seen around the device, as sent to the server.
 */
public class NeighboringWifiList {

	private int userId;
	private String token;
	private int type;
	private String time;
	private List<NeighboringWiFi> info;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<NeighboringWiFi> getInfo() {
		return info;
	}

	public void setInfo(List<NeighboringWiFi> info) {
		this.info = info;
	}
}
