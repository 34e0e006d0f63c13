package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * One entry of the server's AP list: the ssid and mac patterns (regular expressions) of a
 * hotspot family, its apid and apType, the psk when it is secured, and the places it is
 * supported in. The SDK's entry, with the mac patterns and the psk.
 */
public class ApListItme extends com.evtatix.demo.sdkEntity.ApListItme {
	private List<String> mac;
	private String psk;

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
}
