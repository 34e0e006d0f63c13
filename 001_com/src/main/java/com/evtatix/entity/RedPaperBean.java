package com.evtatix.entity;

/**
 * 红包
 */
public class RedPaperBean {
	private String code;  //兑换码
	private String type;
	private String endTime;
	private int paperStatus;  //0 可用，1、2 已用

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPaperStatus() {
		return paperStatus;
	}

	public void setPaperStatus(int paperStatus) {
		this.paperStatus = paperStatus;
	}
}
