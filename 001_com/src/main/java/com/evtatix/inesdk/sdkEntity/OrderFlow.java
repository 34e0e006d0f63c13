/*
 * A byte count attributed to an order, app package and network type. It is the element of
 * Consumed's lists and the value type of Remainder's appFlows map.
 */
package com.evtatix.inesdk.sdkEntity;

public class OrderFlow {
     private String orderId;
     /**
      * A long starting at 0. Nothing here prevents negative values.
      */
     private long bytes;
	private String appPackageName;
	private String networkType;
	
	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public long getBytes() {
		return bytes;
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	
	
}
