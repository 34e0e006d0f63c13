package com.evtatix.entity;

import android.content.Context;

/**
 * 登录、绑定状态（内存中的单例）
 */
public class StatusData {
	private static StatusData instance;

	private int status;  //登录返回状态，如110、117账号合并
	private String msg;
	private String url;
	private String PHONE;  //绑定的手机号
	private String QQ;  //绑定的QQ昵称
	private String SINA_WEIBO;  //绑定的微博昵称
	private int count;  //已绑定的账号数
	private int targetUserId;
	private int desertedUserId;
	private int currentExp;
	private int lvMinExp;
	private int nextExp;
	private ServiceData map;  //最近一次登录返回

	private StatusData() {
	}

	public static synchronized StatusData getInstance(Context context) {
		if (instance == null) {
			instance = new StatusData();
		}
		return instance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTargetUserId() {
		return targetUserId;
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}

	public int getDesertedUserId() {
		return desertedUserId;
	}

	public void setDesertedUserId(int desertedUserId) {
		this.desertedUserId = desertedUserId;
	}

	public void setCurrentExp(int currentExp) {
		this.currentExp = currentExp;
	}

	public void setLvMinExp(int lvMinExp) {
		this.lvMinExp = lvMinExp;
	}

	public void setNextExp(int nextExp) {
		this.nextExp = nextExp;
	}

	public ServiceData getMap() {
		return map;
	}

	public void setMap(ServiceData map) {
		this.map = map;
	}
}
