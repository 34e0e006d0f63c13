/*
 * An order with an id, end time, mobile and Wi-Fi byte counts, an availability flag and a
 * Remainder. The counts start at 0 and the Remainder at null. No field is derived from another.
 */
package com.evtatix.inesdk.sdkEntity;

public class Order {
	private String orderId;
	private String endTime;
	private long mobBytes;
	private long wifiBytes;
	/**
	 * Starts as true, so a newly built Order reads as available until setAvilable(false) is
	 * called.
	 */
	private boolean avilable = true;
	private Remainder remainder;
	
	public String getOrderId() {
		return orderId;
	}
	public String getEndTime() {
		return endTime;
	}
	public long getMobBytes() {
		return mobBytes;
	}
	public long getWifiBytes() {
		return wifiBytes;
	}
	
	public boolean isAvilable() {
		return avilable;
	}
	public void setAvilable(boolean avilable) {
		this.avilable = avilable;
	}
	public Remainder getRemainder() {
		return remainder;
	}
	public void setRemainder(Remainder remainder) {
		this.remainder = remainder;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setMobBytes(long mobBytes) {
		this.mobBytes = mobBytes;
	}
	public void setWifiBytes(long wifiBytes) {
		this.wifiBytes = wifiBytes;
	}
	
}
