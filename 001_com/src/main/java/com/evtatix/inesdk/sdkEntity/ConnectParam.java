/*
 * Holds the settings for connecting to a remote proxy: address, port and auth key, a base
 * timestamp, app tag, area code and a debug flag. It also carries an order number with two long
 * traffic counters. Everything else is a String, so callers parse numbers themselves.
 */
package com.evtatix.inesdk.sdkEntity;

public class ConnectParam {

	private String ip; 			//远程Proxy服务器的ip  
	/**
	 * The port is kept as text. Nothing here parses it or checks its range.
	 */
	private String port; 			//远程Proxy服务器的端口
	private String authKey;		//值为sessionID
	
	private String baseTimeStamp;
	
	/* 应用标识 命名空间 */
	private String appTag;
	/* 地区代码 */
	private String areas;
	/* 1:免流量调试模式  0：普通模式 */
	private String freeFlowFlag;
	
	/**
	 * freeFlowFlag above holds "1" or "0" as text. Callers must compare strings, for example
	 * "1".equals(flag), not ints.
	 */
	private String cpOrderNo;		//WiFiin订单编号
	/**
	 * Nothing here keeps flowCurrent at or below flowLimit. Remaining traffic is left to the
	 * caller: a limit of 1000 and a current use of 300 give 700.
	 */
	private long flowLimit;		//订单总流量
	private long flowCurrent;	//订单已用流量
	
	public String getAppTag() {
		return appTag;
	}
	public void setAppTag(String appTag) {
		this.appTag = appTag;
	}
	public String getAreas() {
		return areas;
	}
	public void setAreas(String areas) {
		this.areas = areas;
	}
	public String getFreeFlowFlag() {
		return freeFlowFlag;
	}
	public void setFreeFlowFlag(String freeFlowFlag) {
		this.freeFlowFlag = freeFlowFlag;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getAuthKey() {
		return authKey;
	}
	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
	public String getBaseTimeStamp() {
		return baseTimeStamp;
	}
	public void setBaseTimeStamp(String baseTimeStamp) {
		this.baseTimeStamp = baseTimeStamp;
	}
	public String getCpOrderNo() {
		return cpOrderNo;
	}
	public void setCpOrderNo(String cpOrderNo) {
		this.cpOrderNo = cpOrderNo;
	}
	public long getFlowLimit() {
		return flowLimit;
	}
	public void setFlowLimit(long flowLimit) {
		this.flowLimit = flowLimit;
	}
	public long getFlowCurrent() {
		return flowCurrent;
	}
	public void setFlowCurrent(long flowCurrent) {
		this.flowCurrent = flowCurrent;
	}
	
	
	
}
