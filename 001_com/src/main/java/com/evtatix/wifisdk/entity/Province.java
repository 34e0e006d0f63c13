package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * A province an AP family is supported in, with its cities; an empty city list means the whole
 * province.
 */
public class Province {
	private String name;
	private List<String> city;

	public String getName() {
		return name;
	}

	public List<String> getCity() {
		return city;
	}
}
