package com.evtatix.demo.sdkEntity;

import java.util.List;

/**
 * A province and the names of its cities.
 */
public class Province {

	private String name;
	private List<String> city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getCity() {
		return city;
	}

	public void setCity(List<String> city) {
		this.city = city;
	}
}
