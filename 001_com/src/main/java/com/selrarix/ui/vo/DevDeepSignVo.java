/*
 * Mutable holder for sign-in values, read and written through paired getters and setters with no
 * logic or checks of its own.
 */
package com.selrarix.ui.vo;

public class DevDeepSignVo {
	/**
	 * Every int field starts at -1 and every String at "", so an unset value reads as -1 or empty
	 * rather than 0 or null.
	 */
	private int signMark = -1;
	
	private int signStatus = -1;
	
	private int signInterval = -1;
	
	private int signid = -1;
	
	private String signMsg = "";
	
	private int signEgg = -1;

	private String signDay = "";
	
	private String getScoreType = "";

	public String getGetScoreType() {
		return getScoreType;
	}

	public String getSignDay() {
		return signDay;
	}

	public int getSignEgg() {
		return signEgg;
	}

	public int getSignInterval() {
		return signInterval;
	}

	public int getSignMark() {
		return signMark;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public int getSignid() {
		return signid;
	}

	/**
	 * Setters store whatever they get; passing null replaces the empty-string default with null.
	 */
	public void setGetScoreType(String getScoreType) {
		this.getScoreType = getScoreType;
	}

	public void setSignDay(String signDay) {
		this.signDay = signDay;
	}

	public void setSignEgg(int signEgg) {
		this.signEgg = signEgg;
	}

	public void setSignInterval(int signInterval) {
		this.signInterval = signInterval;
	}

	public void setSignMark(int signMark) {
		this.signMark = signMark;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public void setSignid(int signid) {
		this.signid = signid;
	}
	
}
