package com.evtatix.util;

/**
 * Names shared by the hotspot service and its screens: the operator hotspots it watches and the
 * keys of the values it keeps.
 */
public class EventIds {

	/**
	 * The operator hotspots whose signal the service reports, in the order of their uid codes
	 * (1 CMCC, 2 ChinaUnicom, 3 ChinaNet, 4 CMCC-edu).
	 */
	public static final String[] HOTSPOT_SSIDS = { "CMCC", "ChinaUnicom", "ChinaNet", "CMCC-edu" };

	/** When the hotspot info was last fetched from the server (ms). */
	public static final String KEY_LAST_REFRESH_TIME = "KEY_LAST_REFRESH_TIME";
}
