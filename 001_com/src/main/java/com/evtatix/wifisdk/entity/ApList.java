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

	public int getApVersion() {
		return apVersion;
	}
}
