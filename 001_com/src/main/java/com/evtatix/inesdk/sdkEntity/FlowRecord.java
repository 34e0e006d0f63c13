/*
 * One traffic sample for an app package: upload and download counts, a time label and a network
 * type. It is the element type of UploadFlowRecord's app and total lists.
 */
package com.evtatix.inesdk.sdkEntity;

public class FlowRecord {
	private String appPackageName;
	private long up;
	private long down;
	private String time;
	/**
	 * Free text. No set of allowed values is enforced here.
	 */
	private String networkType;
	
	public String getAppPackageName() {
		return appPackageName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	public long getUp() {
		return up;
	}
	public void setUp(long up) {
		this.up = up;
	}
	public long getDown() {
		return down;
	}
	public void setDown(long down) {
		this.down = down;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getNetworkType() {
		return networkType;
	}
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	
	

}
