package com.evtatix.wifisdk.entity;

/**
 * A hotspot report for the server: where the user met it, its security and psk, and whether the
 * connection succeeded (reason says why not, for shared hotspots). The SDK's report, with the
 * client, the hotspot's ssid, security and psk, and whether it is active.
 */
public class ApLocationInfo extends com.evtatix.demo.sdkEntity.ApLocationInfo {
	private String clientVersion;
	private int os;
	private String ssid;
	private String security;
	private String psk;
	private int active;
	private int businessType;

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
}
