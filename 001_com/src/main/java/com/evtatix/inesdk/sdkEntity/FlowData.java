package com.evtatix.inesdk.sdkEntity;

/**
 * 上报的流量信息
 */
public class FlowData {
	/**
	 * id and userId are ints that default to 0, and time is a String with no enforced format.
	 */
	private int id;
	private int userId;
	private String time;
	/**
	 * The explicit 0 matches Java's default for long, so it changes nothing at runtime.
	 */
	private long mobileUp = 0;
	private long mobileDown = 0;
	private long wifiUp = 0;
	private long wifiDown = 0;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}
	/**
	 * @return the mobileUp
	 */
	public long getMobileUp() {
		return mobileUp;
	}
	/**
	 * @return the mobileDown
	 */
	public long getMobileDown() {
		return mobileDown;
	}
	/**
	 * @return the wifiUp
	 */
	public long getWifiUp() {
		return wifiUp;
	}
	/**
	 * @return the wifiDown
	 */
	public long getWifiDown() {
		return wifiDown;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * @param mobileUp the mobileUp to set
	 */
	public void setMobileUp(long mobileUp) {
		this.mobileUp = mobileUp;
	}
	/**
	 * @param mobileDown the mobileDown to set
	 */
	public void setMobileDown(long mobileDown) {
		this.mobileDown = mobileDown;
	}
	/**
	 * @param wifiUp the wifiUp to set
	 */
	public void setWifiUp(long wifiUp) {
		this.wifiUp = wifiUp;
	}
	/**
	 * @param wifiDown the wifiDown to set
	 */
	public void setWifiDown(long wifiDown) {
		this.wifiDown = wifiDown;
	}
	/**
	 * Every field appears in this output, so add any new field here too to keep the output
	 * complete.
	 */
	public String toString() {
		return "FlowData [id=" + id + ", userId=" + userId + ", time=" + time
				+ ", mobileUp=" + mobileUp + ", mobileDown=" + mobileDown
				+ ", wifiUp=" + wifiUp + ", wifiDown=" + wifiDown + "]";
	}
	
}
