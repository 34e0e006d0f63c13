/*
 * Serializable holder for one account entry: an int apid with account and password strings. The
 * three-argument constructor or the setters fill the fields, and the getters return them
 * unchanged. The no-argument constructor leaves apid at 0 and both strings null.
 */
package com.evtatix.model;

import java.io.Serializable;

public class ClientAccountList implements Serializable {

	private int apid;
	private String account;
	private String password;

	public ClientAccountList() {
	}

	public ClientAccountList(int apid, String account, String password) {
		this.apid = apid;
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return this.account;
	}

	public int getApid() {
		return this.apid;
	}

	public String getPassword() {
		return this.password;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "ClientAccountList [apid=" + this.apid + ", account="
				+ this.account + ", password=" + this.password + "]";
	}
	
}
