/*
 * Upload payload: a token, a user id, and two FlowRecord lists, app and total. The setters store
 * the given lists by reference, so later changes to them show in this object.
 */
package com.evtatix.inesdk.sdkEntity;

import java.util.List;

public class UploadFlowRecord {
	private String token;
	
	private int userId;
	
	private List<FlowRecord> app;
	
	/**
	 * total is independent of app. Nothing here sums app entries into it.
	 */
	private List<FlowRecord> total;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public List<FlowRecord> getApp() {
		return app;
	}

	public void setApp(List<FlowRecord> app) {
		this.app = app;
	}

	public List<FlowRecord> getTotal() {
		return total;
	}

	public void setTotal(List<FlowRecord> total) {
		this.total = total;
	}
	
	
}
