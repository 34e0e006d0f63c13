/*
 * Holds one nickname string for each third-party account kind, QQ, Sina Weibo and phone.
 */
package com.evtatix.entity;

public class NickName {
	private String QQ;
	private String SINA_WEIBO;
	private String PHONE;
	
	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getSINA_WEIBO() {
		return SINA_WEIBO;
	}

	public void setSINA_WEIBO(String sINA_WEIBO) {
		SINA_WEIBO = sINA_WEIBO;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	
}
