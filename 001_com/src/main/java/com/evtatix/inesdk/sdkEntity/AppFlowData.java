/*
 * Mutable holder for one app's traffic at a time label. The traffic is split three ways (mobile or
 * Wi-Fi, proxied or direct, up or down), giving eight long counters. The counters default to 0 and
 * the strings to null until set. The class only stores values: no validation, and no totals. A
 * combined mobile figure, for example, would be mobProxyUp + mobProxyDown + mobDirectUp +
 * mobDirectDowm, summed by the caller.
 */
package com.evtatix.inesdk.sdkEntity;

public class AppFlowData {
	private String appName;
	private String packageName;
	/**
	 * Kept as plain text, with no format enforced here.
	 */
	private String time;
	private long mobProxyUp;
	private long mobProxyDown;
	private long wifiProxyUp;
	private long wifiProxyDown;
	private long mobDirectUp;
	/**
	 * The accessors for this field are getMobDirectDowm and setMobDirectDowm. Any mapping done by
	 * property name must use that exact spelling, as must the Wi-Fi direct download counter.
	 */
	private long mobDirectDowm;
	private long wifiDirectUp;
	private long wifiDirectDowm;
	
	
	
	public String getAppName() {
		return appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getTime() {
		return time;
	}
	public long getMobProxyUp() {
		return mobProxyUp;
	}
	public long getMobProxyDown() {
		return mobProxyDown;
	}
	public long getWifiProxyUp() {
		return wifiProxyUp;
	}
	public long getWifiProxyDown() {
		return wifiProxyDown;
	}
	
	public long getMobDirectUp() {
		return mobDirectUp;
	}
	public long getMobDirectDowm() {
		return mobDirectDowm;
	}
	public long getWifiDirectUp() {
		return wifiDirectUp;
	}
	public long getWifiDirectDowm() {
		return wifiDirectDowm;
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
	public void setMobProxyUp(long mobProxyUp) {
		this.mobProxyUp = mobProxyUp;
	}
	public void setMobProxyDown(long mobProxyDown) {
		this.mobProxyDown = mobProxyDown;
	}
	public void setWifiProxyUp(long wifiProxyUp) {
		this.wifiProxyUp = wifiProxyUp;
	}
	public void setWifiProxyDown(long wifiProxyDown) {
		this.wifiProxyDown = wifiProxyDown;
	}
	public void setMobDirectUp(long mobDirectUp) {
		this.mobDirectUp = mobDirectUp;
	}
	public void setMobDirectDowm(long mobDirectDowm) {
		this.mobDirectDowm = mobDirectDowm;
	}
	public void setWifiDirectUp(long wifiDirectUp) {
		this.wifiDirectUp = wifiDirectUp;
	}
	public void setWifiDirectDowm(long wifiDirectDowm) {
		this.wifiDirectDowm = wifiDirectDowm;
	}
	
	
}
