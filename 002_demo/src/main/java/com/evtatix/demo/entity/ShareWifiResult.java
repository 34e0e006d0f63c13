package com.evtatix.demo.entity;

/**
 * The server's reply to a shared hotspot: status (1 accepted) and its message.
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
