package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's version information: it names this stand-in.
 */
public class VersionInfo {

	public static String getApiVersion() {
		return "0";
	}

	public static String getVersionDesc() {
		return "map stand-in";
	}
}
