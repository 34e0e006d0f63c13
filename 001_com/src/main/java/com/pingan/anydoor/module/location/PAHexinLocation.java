package com.pingan.anydoor.module.location;

/**
 * 一次定位结果：经纬度、城市与地址
 */
public class PAHexinLocation {
	private double mLongitude;
	private double mLatitude;
	private String mCity;
	private String mAddress;

	public PAHexinLocation(double longitude, double latitude, String city, String address) {
		mLongitude = longitude;
		mLatitude = latitude;
		mCity = city;
		mAddress = address;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getAddress() {
		return mAddress;
	}
}
