/*
 * Carries everything one request needs in a single mutable object: where to send it, its
 * parameters, the XML source and storage names, the parser and layout for the result, and ad
 * display settings. It has no logic; each field has its own getter and setter, and all start as
 * null or 0 until set.
 */
package com.selrarix.ui.vo;

import android.content.Context;
import android.widget.LinearLayout;

import com.selrarix.ui.dao.DataParser;

import java.io.InputStream;
import java.util.List;

public class RequestVo {
	
	/**
	 * Keeps a strong reference to whatever Context is set, for as long as this object is
	 * reachable.
	 */
	private Context context;
	
	//请求的接口名称
	private String requestName;

	private String requestUrl;
	
	//请求接口的参数
	private List requestParam;
	
	//读取出来的XML文件流
	private InputStream xmlStream;
	
	//此请求XML文件的XML名称
	private String xmlName;
	
	private String xmlType;
	
	//XML生成的文件夹名称
	private String dirName;
	
	private LinearLayout linearLayout;
	
	private DataParser dataParser;
	
	private int itemNum;
	
	private int adsType;
	
	/**
	 * Separate from the animation type in AdsParamsVo; nothing here keeps the two in step.
	 */
	private int adsAnimiType;
	
	//广告的尺寸宽度和高度。
	private AdsParamsVo adsParams;
	
	private int returnedDataType;
	

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public Context getContext() {
		return context;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	public String getXmlType() {
		return xmlType;
	}
	
	public int getItemNum() {
		
		return itemNum;
	}

	public void setXmlType(String xmlType) {
		this.xmlType = xmlType;
	}

	
	
	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	public void setItemNum(int itemNum) {
		
		this.itemNum = itemNum;
	}

	public DataParser getDataParser() {
		return dataParser;
	}

	public void setDataParser(DataParser dataParser) {
		this.dataParser = dataParser;
	}

	public int getAdsAnimiType() {
		return adsAnimiType;
	}

	public void setAdsAnimiType(int adsAnimiType) {
		this.adsAnimiType = adsAnimiType;
	}

	public AdsParamsVo getAdsParams() {
		return adsParams;
	}

	public void setAdsParams(AdsParamsVo adsParams) {
		this.adsParams = adsParams;
	}

	public int getAdsType() {
		return adsType;
	}

	public void setAdsType(int adsType) {
		this.adsType = adsType;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public List getRequestParam() {
		return requestParam;
	}

	/**
	 * Stores the list itself, not a copy, so later changes by the caller show through
	 * getRequestParam; the raw List type lets any element type in.
	 */
	public void setRequestParam(List requestParam) {
		this.requestParam = requestParam;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public int getReturnedDataType() {
		return returnedDataType;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setReturnedDataType(int returnedDataType) {
		this.returnedDataType = returnedDataType;
	}

	public InputStream getXmlStream() {
		return xmlStream;
	}

	/**
	 * Stores the stream as given; this class neither reads nor closes it.
	 */
	public void setXmlStream(InputStream xmlStream) {
		this.xmlStream = xmlStream;
	}
	
}
