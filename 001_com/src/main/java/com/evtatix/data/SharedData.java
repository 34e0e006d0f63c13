package com.evtatix.data;

import java.util.HashMap;
import java.util.Map;

/**
 * What the hotspot service last saw of the operator hotspots, for those that ask it: per listed
 * hotspot (upper-cased SSID) its "ssid" and signal "level".
 */
public class SharedData {

	private Map<String, Map<String, String>> hotspots = new HashMap<String, Map<String, String>>();

	/** A copy, kept until the next scan replaces it. */
	public synchronized void setHotspots(Map<String, Map<String, String>> hotspots) {
		this.hotspots = new HashMap<String, Map<String, String>>(hotspots);
	}

	public synchronized Map<String, Map<String, String>> getHotspots() {
		return hotspots;
	}
}
