package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's own-location layer settings: the mode, whether the icon turns
 * with the heading, and the icon.
 */
public class MyLocationConfiguration {

	/** NORMAL: the icon moves, the map does not follow it. */
	public enum LocationMode {
		NORMAL
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor icon;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
		this.mode = mode;
		this.enableDirection = enableDirection;
		this.icon = icon;
	}
}
