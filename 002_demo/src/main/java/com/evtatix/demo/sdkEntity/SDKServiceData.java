/*
 * Wraps an SDK service reply as a status code, an optional message, a license string and a Fields
 * object holding the user data.
 */
package com.evtatix.demo.sdkEntity;

public class SDKServiceData {
	
	private Fields fields;
	private String license;
	private String msg = null;
	private int status;
	
	public Fields getFields() {
		return fields;
	}

	public String getLicense() {
		return license;
	}

	public String getMsg() {
		return msg;
	}
	
	public int getStatus() {
		return status;
	}

	public void setFields(Fields fields) {
		this.fields = fields;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// The output is labelled ServiceDate, and fields is printed through Fields, which declares
		// no toString of its own.
		return "ServiceDate [status=" + status + ", fields=" + fields + ", msg=" + msg + ", license=" + license + "]";
	}

}
