package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's geocoding request: an address, in a city or anywhere.
 */
public class GeoCodeOption {

	String city = "";
	String address = "";

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
