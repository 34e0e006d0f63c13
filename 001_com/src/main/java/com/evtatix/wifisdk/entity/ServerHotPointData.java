package com.evtatix.wifisdk.entity;

/**
 * The hotspot map reply: {status, fields}.
 */
public class ServerHotPointData {
	private int status;
	private ServerHotPointList fields;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ServerHotPointList getFields() {
		return fields;
	}

	public void setFields(ServerHotPointList fields) {
		this.fields = fields;
	}
}
