/*
 * Serializable bean for one recommended app: icon URL, name, description, points, id, image URLs,
 * version and a size in megabytes. Each setter stores its argument as given and each getter
 * returns it, without checks. The imgUrls list is therefore held by reference. A new instance has
 * null strings and list and an mbytes of 0.0.
 */
package com.evtatix.model;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐应用
 */
public class RecommendApp implements Serializable {

	private String iconUrl;
	private String name;
	private String desc;
	private String points;
	private String appId;
	private List<String> imgUrls;
	private String version;
	private double mbytes;

	public String getAppId() {
		return appId;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<String> getImgUrls() {
		return imgUrls;
	}

	public double getMbytes() {
		return mbytes;
	}

	public String getName() {
		return name;
	}

	public String getPoints() {
		return points;
	}

	public String getVersion() {
		return version;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImgUrls(List<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public void setMbytes(double mbytes) {
		this.mbytes = mbytes;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Lists every field in declaration order; imgUrls prints through the list's own toString, or
	 * as null.
	 */
	@Override
	public String toString() {
		return "RecommendApp [iconUrl=" + this.iconUrl + ", name=" + this.name
				+ ", desc=" + this.desc + ", points=" + this.points + ", appId="
				+ this.appId + ", imgUrls=" + this.imgUrls + ", version="
				+ this.version + ", mbytes=" + this.mbytes + "]";
	}

}
