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

	public void setName(String name) {
		this.name = name;
	}

	public List<Province> getProvince() {
		return province;
	}

	public void setProvince(List<Province> province) {
		this.province = province;
	}
}
