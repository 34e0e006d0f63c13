/*
 * Wraps a shared Wi-Fi reply as a status code plus the ShareWifiFields page of results.
 */
package com.evtatix.demo.sdkEntity;

public class ShareWifiServerData {
	
	private ShareWifiFields fields;
	
	private int status;

	public ShareWifiFields getFields() {
		return fields;
	}

	public int getStatus() {
		return status;
	}

	public void setFields(ShareWifiFields fields) {
		this.fields = fields;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
