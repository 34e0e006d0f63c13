/*
 * Holds one page of shared Wi-Fi results: the list of ShareWifi entries and the Page object that
 * goes with it.
 */
package com.evtatix.demo.sdkEntity;

import com.evtatix.demo.entity.Page;

import java.util.List;

public class ShareWifiFields {
	
	private List<ShareWifi> list;
	private Page page;
	
	public List<ShareWifi> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}

	public void setList(List<ShareWifi> list) {
		this.list = list;
	}

	public void setPage(Page page) {
		this.page = page;
	}

}
