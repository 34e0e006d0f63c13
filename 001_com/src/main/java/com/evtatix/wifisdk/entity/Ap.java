package com.evtatix.wifisdk.entity;

/**
 * A hotspot as the SDK sorts it: the scan's ssid, bssid and capabilities, and the apid and apType
 * the server's AP list gives it. Two Aps are the same hotspot when their ssid and bssid match;
 * the bssid is compared without colons and case, so "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" match.
 */
public class Ap {
	private int apid;
	private int apType;
	private String ssid;
	private String bssid;
	private String capabilities;
	private String psk;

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

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	private static String macKey(String mac) {
		return mac == null ? null : mac.replace(":", "").toLowerCase();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Ap)) {
			return false;
		}
		Ap other = (Ap) o;
		String mac = macKey(bssid);
		String otherMac = macKey(other.bssid);
		return (ssid == null ? other.ssid == null : ssid.equals(other.ssid))
				&& (mac == null ? otherMac == null : mac.equals(otherMac));
	}

	@Override
	public int hashCode() {
		String mac = macKey(bssid);
		return (ssid == null ? 0 : ssid.hashCode()) * 31 + (mac == null ? 0 : mac.hashCode());
	}

	@Override
	public String toString() {
		return "Ap [apid=" + apid + ", apType=" + apType + ", ssid=" + ssid + ", bssid=" + bssid
				+ ", capabilities=" + capabilities + "]";
	}
}
