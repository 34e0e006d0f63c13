package com.evtatix.demo.entity;

/**
 * 一个热点: ssid (in the stored AP list a regular expression over SSIDs), bssid, apid and apType (1 operator, 2 business, 3 shared).
 */
public class Ap {

	private String ssid;
	private String bssid;
	private int apid;
	private int apType;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getApid() {
		return apid;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public int getApType() {
		return apType;
	}

	public void setApType(int apType) {
		this.apType = apType;
	}
}
