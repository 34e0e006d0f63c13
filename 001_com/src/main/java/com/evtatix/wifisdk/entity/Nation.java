package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * A nation an AP family is supported in, with its provinces; an empty province list means the
 * whole nation.
 */
public class Nation {
	private String name;
	private List<Province> province;

	public String getName() {
		return name;
	}

	public List<Province> getProvince() {
		return province;
	}
}
