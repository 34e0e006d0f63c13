package com.evtatix.demo.sdkEntity;

import java.util.List;

public class ApListItme {
	private int apid;
	private int apType;
	
	private List<Nation> supportLocation; //解析后地区的集合
	
	private List<String> ssid;

	public int getApType() {
		return apType;
	}

	public int getApid() {
		return apid;
	}

	public List<String> getSsid() {
		return ssid;
	}

	public List<Nation> getSupportLocation() {
		return supportLocation;
	}

	public void setApType(int apType) {
		this.apType = apType;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}
	
	public void setSsid(List<String> ssid) {
		this.ssid = ssid;
	}

	public void setSupportLocation(List<Nation> supportLocation) {
		this.supportLocation = supportLocation;
	}

	@Override
	public String toString() {
		return "ApListItme [apid=" + apid + ", apType=" + apType + ", supportLocation=" + supportLocation + ", ssid="
				+ ssid + "]";
	}
	
}
