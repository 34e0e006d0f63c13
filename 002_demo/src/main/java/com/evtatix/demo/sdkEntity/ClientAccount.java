package com.evtatix.demo.sdkEntity;

import com.evtatix.demo.common.CommonUtils;

/**
 * 本地账户信息
 *
 */
public class ClientAccount {
	private int id; //账户id
	private int apid; 
	private String account;
	private String password;
	private String authRegion; 
	private String region;
	private String city; 
	private String province;
	private String nation;
	
	public ClientAccount(){
	}
	
	public ClientAccount(int apid, String account, String password){
		this.apid = apid;
		this.account = account;
		this.password = password;
	}
	
	public String getAccount() {
		return account;
	}
	public int getApid() {
		return apid;
	}
	public String getAuthRegion() {
		return authRegion;
	}
	public String getCity() {
		return city;
	}
	public int getId() {
		return id;
	}
	public String getNation() {
		return nation;
	}
	public String getPassword() {
		return password;
	}
	public String getProvince() {
		return province;
	}
	public String getRegion() {
		return region;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setApid(int apid) {
		this.apid = apid;
	}
	public void setAuthRegion(String authRegion) {
		this.authRegion = authRegion;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	
	@Override
	public String toString() {
		String contents = "ClientAccount [id=" + id
				+ ", apid=" + apid + ", account=" + account + ", authRegion="
				+ authRegion + ", region=" + region + ", city=" + city
				+ ", province=" + province + ", nation=" + nation + "]";
		contents = CommonUtils.encrypt(contents, false);
		return contents;
	}
	
	
	
}
