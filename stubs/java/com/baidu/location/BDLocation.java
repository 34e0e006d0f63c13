package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix (the SDK isn't served): a position with the address
 * parts that the app reads. The stand-in LocationClient fills it from Android's location service;
 * the address parts stay null where no geocoder gives them.
 */
public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The fix's accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
