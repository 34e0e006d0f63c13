/*
 * Describes one shared Wi-Fi access point as a bean: its id, SSID, MAC, password, security type,
 * grade, coordinates and share flags, plus a toString for logging. Coordinates and grade are kept
 * as strings, so no numeric parsing or range check happens here.
 */
package com.evtatix.demo.sdkEntity;

public class ShareWifi {
	
	/**
	 * apType, bussinessType and isShare are plain ints, and the setters enforce no allowed range.
	 */
	private int apType;
	private int apid;//共享wifi的id
	private int bussinessType;
	private String grade;//分享wifi的网络等级
	private int isShare;
	private String latitude;//分享wifi的纬度
	private String longitude;//分享wifi的经度
	private String mac;//分享wifi的mac
	private String psk;//分享wifi的密码
	private String security;//分享wifi的加密方式
	private String ssid;//分享wifi的ssid
	
	public int getApType() {
		return apType;
	}
	public int getApid() {
		return apid;
	}
	public int getBussinessType() {
		return bussinessType;
	}
	public String getGrade() {
		return grade;
	}
	public int getIsShare() {
		return isShare;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getMac() {
		return mac;
	}
	public String getPsk() {
		return psk;
	}
	public String getSecurity() {
		return security;
	}
	public String getSsid() {
		return ssid;
	}
	public void setApType(int apType) {
		this.apType = apType;
	}
	public void setApid(int apid) {
		this.apid = apid;
	}
	public void setBussinessType(int bussinessType) {
		this.bussinessType = bussinessType;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setPsk(String psk) {
		this.psk = psk;
	}
	public void setSecurity(String security) {
		this.security = security;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * Lists every field, psk among them, in an order that differs from the declarations.
	 */
	@Override
	public String toString() {

        return "ShareWifi [mac=" + mac + ", security=" + security + ", apid=" + apid + ", ssid=" + ssid
                + ", grade=" + grade + ", longitude=" + longitude + ", psk=" + psk + ", latitude="
                + latitude + ", bussinessType=" + bussinessType + ", isShare=" + isShare + ", apType=" + apType + "]";

    }
}
