package com.evtatix.wifisdk.entity;

/**
 * The SDK server's reply: {status, msg, fields}.
 */
public class SDKServiceData {
	private int status;
	private String msg;
	private Fields fields;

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

	public Fields getFields() {
		return fields;
	}
}
