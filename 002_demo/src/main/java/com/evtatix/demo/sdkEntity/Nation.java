/*
 * Pairs a name with a list of Province objects, both set through setters and printed by toString.
 */
package com.evtatix.demo.sdkEntity;

import java.util.List;

public class Nation {

	private String name;
	private List<Province> province;
	public String getName() {
		return name;
	}
	public List<Province> getProvince() {
		return province;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProvince(List<Province> province) {
		this.province = province;
	}
	/**
	 * Prints province through the list's own toString, so the format of each element depends on
	 * Province.
	 */
	@Override
	public String toString() {
		return "Nation [name=" + name + ", province=" + province + "]";
	}
	
}
