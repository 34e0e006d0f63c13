package com.evtatix.demo.sdkEntity;

public class ApLocationInfo {
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		ApLocationInfo other = (ApLocationInfo) o;
		if (mac == null ? other.getMac() != null : !mac.equals(other.getMac()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return mac == null ? 0 : mac.hashCode();
	}

	private String time;
	private int apid;
	private String mac;
	private String longitude;
	private String latitude;
	private String city;
	private String province;
	private String district;
	private String street;
	private String streetNumber;
	private int userId;
	private String token;
	private int reason;
	private int geoSupplier;
	private int connected;

	public int getApid() {
		return apid;
	}

	public String getCity() {
		return city;
	}

	public int getConnected() {
		return connected;
	}

	public String getDistrict() {
		return district;
	}

	public int getGeoSupplier() {
		return geoSupplier;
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

	public String getProvince() {
		return province;
	}

	public int getReason() {
		return reason;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getTime() {
		return time;
	}

	public String getToken() {
		return token;
	}

	public int getUserId() {
		return userId;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setGeoSupplier(int geoSupplier) {
		this.geoSupplier = geoSupplier;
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

	public void setProvince(String province) {
		this.province = province;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
