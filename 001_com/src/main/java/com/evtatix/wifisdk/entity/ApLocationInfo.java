package com.evtatix.wifisdk.entity;

/**
 * A hotspot report for the server: where the user met it, its security and psk, and whether the
 * connection succeeded (reason says why not, for shared hotspots).
 */
public class ApLocationInfo {
	private String mac;
	private int connected;
	private String time;
	private int apid;
	private int userId;
	private String token;
	private String latitude;
	private String longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private int geoSupplier;
	private String clientVersion;
	private int os;
	private String ssid;
	private String security;
	private String psk;
	private int active;
	private int businessType;
	private int reason;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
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

	public void setGeoSupplier(int geoSupplier) {
		this.geoSupplier = geoSupplier;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}
}
