package com.evtatix.entity;

import java.util.List;

import com.alimama.config.MMUAdInfo;

/**
 * 发现模块的新闻
 */
public class DiscoveryNews {
	private String uniquekey;
	private String title;
	private String date;
	private String author_name;
	private String url;
	private String thumbnail_pic_s;  //缩略图
	private String thumbnail_pic_s02;
	private String thumbnail_pic_s03;
	private List<MMUAdInfo> adInfo;  //插入此条的广告（本地设置）

	public String getUniquekey() {
		return uniquekey;
	}

	public void setUniquekey(String uniquekey) {
		this.uniquekey = uniquekey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail_pic_s() {
		return thumbnail_pic_s;
	}

	public void setThumbnail_pic_s(String thumbnail_pic_s) {
		this.thumbnail_pic_s = thumbnail_pic_s;
	}

	public String getThumbnail_pic_s02() {
		return thumbnail_pic_s02;
	}

	public void setThumbnail_pic_s02(String thumbnail_pic_s02) {
		this.thumbnail_pic_s02 = thumbnail_pic_s02;
	}

	public String getThumbnail_pic_s03() {
		return thumbnail_pic_s03;
	}

	public void setThumbnail_pic_s03(String thumbnail_pic_s03) {
		this.thumbnail_pic_s03 = thumbnail_pic_s03;
	}

	public List<MMUAdInfo> getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(List<MMUAdInfo> adInfo) {
		this.adInfo = adInfo;
	}
}
