package com.evtatix.demo.sdkEntity;

/**
 * The place the device was last located at, as the host app hands it over (type 0 from a connect call).
 */
public class Address {

	private String nation;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String latitude;
	private String longitude;
	private int type;

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Address [nation=" + nation + ", province=" + province + ", city=" + city
				+ ", district=" + district + ", street=" + street + ", streetNumber=" + streetNumber
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", type=" + type + "]";
	}
}
