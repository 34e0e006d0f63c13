/*
 * Describes one app entry: a rule string, package name, display name, and lists of domains and
 * IPs. The setters store the given lists by reference and the getters return those same lists.
 * Changes made to a list after setDomain or setIp show through this object.
 */
package com.evtatix.inesdk.sdkEntity;

import java.util.List;

public class AppInfo {
	/**
	 * Opaque text. This class does not interpret it.
	 */
	private String rule;

	private String appPackageName; // app的包名
	private String appName;
	private List<String> domain; // 域名
	private List<String> ip; // ip或者ip段

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public List<String> getDomain() {
		return domain;
	}

	public void setDomain(List<String> domain) {
		this.domain = domain;
	}

	public List<String> getIp() {
		return ip;
	}

	public void setIp(List<String> ip) {
		this.ip = ip;
	}
	
	

}
