package com.evtatix.wifisdk.entity;

/**
 * A local operator account from the server's account list, with the region it may be used in
 * (region is "nation", "province" or "city").
 */
public class ClientAccount {
	private int id;
	private int apid;
	private String account;
	private String password;
	private String region;
	private String nation;
	private String province;
	private String city;
	private String authRegion;

	public int getId() {
		return id;
	}

	public int getApid() {
		return apid;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRegion() {
		return region;
	}

	public String getNation() {
		return nation;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAuthRegion() {
		return authRegion;
	}
}
