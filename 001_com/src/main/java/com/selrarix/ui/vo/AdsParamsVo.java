/*
 * Serializable holder for how an ad is drawn: text colour and size, background colour, width,
 * height and animation type, each behind a getter and setter.
 */
package com.selrarix.ui.vo;

import java.io.Serializable;

public class AdsParamsVo implements Serializable{
	
	/**
	 * 广告文字颜色、大小，背景颜色，尺寸，广告动画类型
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every setting except the animation type starts null, so callers can tell an unset value from
	 * an explicit 0.
	 */
	private Integer adsForegoundColor = null;
	private Integer adsTypeFaceSize = null;
	private Integer adsBgColor = null;
	private Integer adsWidth = null;
	private Integer adsHeight = null;
	/**
	 * Defaults to 0 rather than null, though the setter still accepts null.
	 */
	private Integer adsAnimType = 0;
	
	public Integer getAdsAnimType() {
		return adsAnimType;
	}
	/**
	 * 广告背景颜色
	 * @return
	 */
	public Integer getAdsBgColor() {
	
		return adsBgColor;
	}
	/*8位前缀十六进制 透明度，红，绿，蓝*/ 
	public Integer getAdsForegoundColor() {

		return adsForegoundColor;
	}
	/**
	 * 广告尺寸-高度
	 * @return
	 */
	public Integer getAdsHeight() {

		return adsHeight;
	}
	/**
	 * 广告文字大小
	 * @return
	 */
	public Integer getAdsTypeFaceSize() {

		return adsTypeFaceSize;
	}
	/**
	 * 广告尺寸-宽度
	 * @return
	 */
	public Integer getAdsWidth() {

		return adsWidth;
	}
	public void setAdsAnimType(Integer adsAnimType) {
		this.adsAnimType = adsAnimType;
	}
	public void setAdsBgColor(Integer adsBgColor) {
		this.adsBgColor = adsBgColor;
	}
	public void setAdsForegoundColor(Integer adsForegoundColor) {
		this.adsForegoundColor = adsForegoundColor;
	}
	public void setAdsHeight(Integer adsHeight) {
		this.adsHeight = adsHeight;
	}
	public void setAdsTypeFaceSize(Integer adsTypeFaceSize) {
		this.adsTypeFaceSize = adsTypeFaceSize;
	}
	public void setAdsWidth(Integer adsWidth) {
		this.adsWidth = adsWidth;
	}

	
}
