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

	public ApList getFields() {
		return fields;
	}
}
