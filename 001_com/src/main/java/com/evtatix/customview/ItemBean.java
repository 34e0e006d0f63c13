/*
 * Holds the display data for one grid item: an image ID, two text lines and a corner badge. The
 * badge's presence, its text-or-dot style and its number are separate fields that default to no
 * badge, not text and zero. Every accessor reads or writes its field directly.
 */
package com.evtatix.customview;

public class ItemBean {
	private int imgID;      //图片ID
	private String txt1;    //文本1
	private String txt2;    //文本2
	private boolean hasSubScript = false;  // 默认无角标
	private boolean isTxtSubScript = false; // 默认不是文本角标
	private int count = 0;  // 默认红点上无数字
	
	public int getImgID() {
		return imgID;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public String getTxt1() {
		return txt1;
	}
	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}
	public String getTxt2() {
		return txt2;
	}
	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}
	public boolean isTxtSubScript() {
		return isTxtSubScript;
	}
	public void setTxtSubScript(boolean isTxtSubScript) {
		this.isTxtSubScript = isTxtSubScript;
	}
	public boolean hasSubScript() {
		return hasSubScript;
	}
	public void setHasSubScript(boolean hasSubScript) {
		this.hasSubScript = hasSubScript;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
