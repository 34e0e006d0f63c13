/*
 * Carries a user id, token, OS code, client version, time label and a Consumed traffic summary. It
 * only stores and returns values.
 */
package com.evtatix.inesdk.sdkEntity;

public class HeartBeatParams {
	private int userId;
	private String token;
	/**
	 * Plain int code. Its meaning is not defined in this class.
	 */
	private int os;
	private String clientVersion;
	private String time;
	/**
	 * Stays null until setConsumed is called. The object is stored by reference, so later changes
	 * to it show through.
	 */
	private Consumed consumed;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Consumed getConsumed() {
		return consumed;
	}

	public void setConsumed(Consumed consumed) {
		this.consumed = consumed;

	}

}
