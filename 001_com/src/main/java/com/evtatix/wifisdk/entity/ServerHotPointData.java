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

	public ServerHotPointList getFields() {
		return fields;
	}
}
