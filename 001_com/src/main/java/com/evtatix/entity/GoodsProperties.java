package com.evtatix.entity;

/**
 * 订单充值信息（账号、密码/兑换码、有效期）
 */
public class GoodsProperties {
	private String userNo;
	private String pwd;
	private String validDate;  //有效期 yyyy-MM-dd HH:mm

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
}
