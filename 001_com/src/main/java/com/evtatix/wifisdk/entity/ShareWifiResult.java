package com.evtatix.wifisdk.entity;

/**
 * The server's answer to a hotspot share: {status, msg}.
 */
public class ShareWifiResult {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
