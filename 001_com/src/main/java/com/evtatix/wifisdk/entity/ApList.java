package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * The fields of the AP list reply: the list and its version.
 */
public class ApList {
	private List<ApListItme> apList;
	private int apVersion;

	public List<ApListItme> getApList() {
		return apList;
	}

	public void setApList(List<ApListItme> apList) {
		this.apList = apList;
	}

	public int getApVersion() {
		return apVersion;
	}

	public void setApVersion(int apVersion) {
		this.apVersion = apVersion;
	}
}
