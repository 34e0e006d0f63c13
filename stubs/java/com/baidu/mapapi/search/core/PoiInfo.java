package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's point of interest found by a search: its place and address.
 */
public class PoiInfo {

	public LatLng location;
	public String address;
}
