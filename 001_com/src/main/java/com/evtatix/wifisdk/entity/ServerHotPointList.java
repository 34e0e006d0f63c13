package com.evtatix.wifisdk.entity;

import java.util.List;

/**
 * The fields of the hotspot map reply: the hotspots found.
 */
public class ServerHotPointList {
	private List<ServerHotPoint> list;

	public List<ServerHotPoint> getList() {
		return list;
	}

	public void setList(List<ServerHotPoint> list) {
		this.list = list;
	}
}
