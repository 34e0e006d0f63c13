package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * One entry of the server's AP list: the ssid and mac patterns (regular expressions) of a
 * hotspot family, its apid and apType, the psk when it is secured, and the places it is
 * supported in.
 */
public class ApListItme {
	private int apid;
	private int apType;
	private List<String> ssid;
	private List<String> mac;
	private String psk;
	private List<Nation> supportLocation;

	public int getApid() {
		return apid;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public int getApType() {
		return apType;
	}

	public void setApType(int apType) {
		this.apType = apType;
	}

	public List<String> getSsid() {
		return ssid;
	}

	public void setSsid(List<String> ssid) {
		this.ssid = ssid;
	}

	public List<String> getMac() {
		return mac;
	}

	public void setMac(List<String> mac) {
		this.mac = mac;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public List<Nation> getSupportLocation() {
		return supportLocation;
	}
}
