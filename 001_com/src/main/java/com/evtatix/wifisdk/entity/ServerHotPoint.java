package com.evtatix.wifisdk.entity;

import java.io.Serializable;

/**
 * A hotspot of the server's hotspot map: where it is, what it is (apid, apType), how users rate
 * it (score 0..10), and for shared hotspots the mac, security and psk to join it.
 */
public class ServerHotPoint implements Serializable {
	private int apid;
	private int apType;
	private String ssid;
	private String mac;
	private String security;
	private String psk;
	private double latitude;
	private double longitude;
	private float score;
	private String address;

	public int getApid() {
		return apid;
	}

	public int getApType() {
		return apType;
	}

	public String getSsid() {
		return ssid;
	}

	public String getMac() {
		return mac;
	}

	public String getSecurity() {
		return security;
	}

	public String getPsk() {
		return psk;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getScore() {
		return score;
	}

	public String getAddress() {
		return address;
	}
}
