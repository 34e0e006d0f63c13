package com.evtatix.demo.sdkEntity;

import java.util.List;

public class ApList {
	private List<ApListItme> apList;
	private int apVersion;
	public List<ApListItme> getApList() {
		return apList;
	}
	public int getApVersion() {
		return apVersion;
	}
	public void setApList(List<ApListItme> apList) {
		this.apList = apList;
	}
	public void setApVersion(int apVersion) {
		this.apVersion = apVersion;
	}
	@Override
	public String toString() {
		return "ApList [apVersion=" + apVersion + ", apList=" + apList + "]";
	}
}
