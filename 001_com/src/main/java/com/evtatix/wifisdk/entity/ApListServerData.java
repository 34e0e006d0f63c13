package com.evtatix.wifisdk.entity;

/**
 * The AP list reply: {status, fields}.
 */
public class ApListServerData {
	private int status;
	private ApList fields;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ApList getFields() {
		return fields;
	}

	public void setFields(ApList fields) {
		this.fields = fields;
	}
}
