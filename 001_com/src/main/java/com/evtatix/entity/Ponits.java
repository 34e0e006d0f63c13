package com.evtatix.entity;

/**
 * Wi币明细
 */
public class Ponits {
	private String time;
	private String reason;
	private String remainderPoints;
	private String points;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRemainderPoints() {
		return remainderPoints;
	}

	public void setRemainderPoints(String remainderPoints) {
		this.remainderPoints = remainderPoints;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
