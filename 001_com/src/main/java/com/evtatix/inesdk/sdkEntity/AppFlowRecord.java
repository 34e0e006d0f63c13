/*
 * Per-app traffic record with an id, app name, package and time label. It holds four long counters
 * split only by network (mobile or Wi-Fi) and direction. Unlike AppFlowData, it has no proxied or
 * direct split. It only stores and returns values.
 */
package com.evtatix.inesdk.sdkEntity;

public class AppFlowRecord {
	/**
	 * The id is a String here, while FlowData uses an int id. Converting between the two types
	 * needs an explicit conversion.
	 */
	private String id;
	private String appName;
	private String packageName;
	private String time;
	private long mobileUp;
	private long mobileDown;
	private long wifiUp;
	private long wifiDown;
	
	public String getId() {
		return id;
	}
	public String getAppName() {
		return appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getTime() {
		return time;
	}
	public long getMobileUp() {
		return mobileUp;
	}
	public long getMobileDown() {
		return mobileDown;
	}
	public long getWifiUp() {
		return wifiUp;
	}
	public long getWifiDown() {
		return wifiDown;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setMobileUp(long mobileUp) {
		this.mobileUp = mobileUp;
	}
	public void setMobileDown(long mobileDown) {
		this.mobileDown = mobileDown;
	}
	public void setWifiUp(long wifiUp) {
		this.wifiUp = wifiUp;
	}
	public void setWifiDown(long wifiDown) {
		this.wifiDown = wifiDown;
	}
	
}
