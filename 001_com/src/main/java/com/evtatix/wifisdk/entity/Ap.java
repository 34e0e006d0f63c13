package com.evtatix.wifisdk.entity;

/**
 * A hotspot as the SDK sorts it: the scan's ssid, bssid and capabilities, and the apid and apType
 * the server's AP list gives it. Two Aps are the same hotspot when their ssid and bssid match;
 * the bssid is compared without colons and case, so "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" match.
 */
public class Ap extends com.evtatix.demo.entity.Ap {
	private String capabilities;
	private String psk;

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
		String mac = macKey(getBssid());
		String otherMac = macKey(other.getBssid());
		return (getSsid() == null ? other.getSsid() == null : getSsid().equals(other.getSsid()))
				&& (mac == null ? otherMac == null : mac.equals(otherMac));
	}

	@Override
	public int hashCode() {
		String mac = macKey(getBssid());
		return (getSsid() == null ? 0 : getSsid().hashCode()) * 31 + (mac == null ? 0 : mac.hashCode());
	}

	@Override
	public String toString() {
		return "Ap [apid=" + getApid() + ", apType=" + getApType() + ", ssid=" + getSsid() + ", bssid=" + getBssid()
				+ ", capabilities=" + capabilities + "]";
	}
}
