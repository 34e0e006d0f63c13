/*
 * Connection details for a proxy server: address, port, route address, encryption method,
 * password, category and DNS address. All are Strings with no parsing or validation, so callers
 * convert the port and interpret the method themselves.
 */
package com.evtatix.inesdk.sdkEntity;

public class ProxyServerInfo{
	private String address;  //代理服务器IP地址
	/**
	 * Kept as text, so a caller must parse it before opening a socket.
	 */
	private String port;  //代理服务器端口
	private String routeAdd;   //通过该IP直连到SDK服务器
	private String encMethod; //加密方式
	private String password;
	private String category;
	private String dns;  //DNS服务器地址
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getRouteAdd() {
		return routeAdd;
	}
	public void setRouteAdd(String routeAdd) {
		this.routeAdd = routeAdd;
	}
	public String getEncMethod() {
		return encMethod;
	}
	public void setEncMethod(String encMethod) {
		this.encMethod = encMethod;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * No category values are defined or checked here.
	 */
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDns() {
		return dns;
	}
	public void setDns(String dns) {
		this.dns = dns;
	}

}
