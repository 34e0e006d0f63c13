package com.evtatix.entity;

/**
 * AP 位置信息上报
 */
public class ApLocationInfo {
	private int userId;
	private String token;
	private int apid;
	private String ssid;
	private String mac;
	private String psk;
	private int type;
	private String latitude;
	private String longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private int connected;
	private String time;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
