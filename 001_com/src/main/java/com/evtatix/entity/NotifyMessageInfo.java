package com.evtatix.entity;

/**
 * 热点通知的发送记录（按 mac 存储）
 */
public class NotifyMessageInfo {
	private String ssid;
	private String mac;
	private int notifyCont;  //剩余通知次数
	private long nextNotifyTime;  //下次通知时间

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getNotifyCont() {
		return notifyCont;
	}

	public void setNotifyCont(int notifyCont) {
		this.notifyCont = notifyCont;
	}

	public long getNextNotifyTime() {
		return nextNotifyTime;
	}

	public void setNextNotifyTime(long nextNotifyTime) {
		this.nextNotifyTime = nextNotifyTime;
	}
}
