/*
 * Carries a user id, token, partner status and order id, plus two text fields for an encryption
 * key and method. Values are stored as given, and no encryption happens in this class.
 */
package com.evtatix.inesdk.sdkEntity;

public class Params {
	private int userId;
	private String token;
	/**
	 * Stored as an int with no check. Any value other than 0 or 1 passes through unchanged.
	 */
	private int partnerStatus; // 策略状态，0：暂停，1：正常
	private String orderId; // 订单Id
	
	/**
	 * encryptKey and encryptType are independent. Setting one does not require or alter the other.
	 */
	private String encryptKey; // 拓展，拓展信息字段，加密用
	private String encryptType; // 拓展，拓展信息字段，加密方式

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

	public int getPartnerStatus() {
		return partnerStatus;
	}

	public void setPartnerStatus(int partnerStatus) {
		this.partnerStatus = partnerStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(String encryptType) {
		this.encryptType = encryptType;
	}

}
