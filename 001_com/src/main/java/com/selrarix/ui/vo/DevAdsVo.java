package com.selrarix.ui.vo;

/**
 * An app offered on the score wall: its id, package, name and download, whether it is installed,
 * and its sign-in state (signmark, signType) and the id its score is claimed under.
 */
public class DevAdsVo {

	private int softID;
	private String softPack;
	private String softName;
	private String softUrl;
	private int softGetScoreId;
	private int installed;
	private int signmark;
	private int signType;

	public int getSoftID() {
		return softID;
	}

	public void setSoftID(int softID) {
		this.softID = softID;
	}

	public String getSoftPack() {
		return softPack;
	}

	public void setSoftPack(String softPack) {
		this.softPack = softPack;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSoftUrl() {
		return softUrl;
	}

	public void setSoftUrl(String softUrl) {
		this.softUrl = softUrl;
	}

	public void setSoftGetScoreId(int softGetScoreId) {
		this.softGetScoreId = softGetScoreId;
	}

	public int getInstalled() {
		return installed;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}

	public void setSignmark(int signmark) {
		this.signmark = signmark;
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}
}
