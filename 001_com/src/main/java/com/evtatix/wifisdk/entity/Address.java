package com.evtatix.wifisdk.entity;

/**
 * The last location the app handed to the SDK (saved as JSON under bd_location_address);
 * latitude and longitude are kept as text, type says which locator gave it. Missing parts read
 * as "", so a new Address has no coordinates.
 */
public class Address extends com.evtatix.demo.sdkEntity.Address {

	public Address() {
		setNation("");
		setProvince("");
		setCity("");
		setDistrict("");
		setStreet("");
		setStreetNumber("");
		setLatitude("");
		setLongitude("");
	}
}
