/*
 * Mutable key-value pair for one request parameter; both fields stay null until their setters are
 * called.
 */
package com.selrarix.ui.vo;

public class RequestParam {
	
	private String requestKey;
	private String requestValue;
	
	public String getRequestKey() {
		return requestKey;
	}
	public String getRequestValue() {
		return requestValue;
	}
	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}
	public void setRequestValue(String requestValue) {
		this.requestValue = requestValue;
	}
	
	

}
