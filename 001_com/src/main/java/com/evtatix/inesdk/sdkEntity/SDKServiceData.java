/*
 * Top-level service response: an int status, a message and a Fields payload. The message and
 * payload stay null until set.
 */
package com.evtatix.inesdk.sdkEntity;

public class SDKServiceData {
	private Fields fields;
	private int status;
	/**
	 * The explicit null matches the default value for a String field.
	 */
	private String msg=null;

	public Fields getFields() {
		return fields;
	}

	public void setFields(Fields fields) {
		this.fields = fields;
	}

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
