package com.evtatix.entity;

/**
 * 周边 Wi-Fi
 */
public class NeighboringWiFi {
	private String ssid;
	private String mac;
	private String psk;
	private String security;
	private int apid;
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	public void setSsid(String ssid) {
		this.ssid = ssid;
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

	public void setApid(int apid) {
		this.apid = apid;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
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
}
