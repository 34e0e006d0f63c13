package com.evtatix.demo.sdkEntity;

public class ApListServerData {
	private int status;
	private ApList fields;
	public ApList getFields() {
		return fields;
	}
	public int getStatus() {
		return status;
	}
	public void setFields(ApList fields) {
		this.fields = fields;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public String toString() {
		return "ApListServerData [status=" + status + ", fields=" + fields
				+ "]";
	}
}
