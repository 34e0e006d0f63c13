/*
 * Keeps the last AP account in a lazily created shared object. setInfo empties the list before
 * adding, so afterwards the list holds only the given account. setInfoNULL empties it, and getSize
 * reports the count.
 */
package com.evtatix.entity;

import java.util.ArrayList;
import java.util.List;

//登录失败后的AP信息
//用于第一次登录失败后再次登录带入参数
//主要用于在验证码输入窗口登录参数传递
public class FailedApAccount {
	private static FailedApAccount failedApAccount;
	List<ApAccount> list = new ArrayList<ApAccount>();

	public static FailedApAccount getInstance() {
		if (failedApAccount == null) {
			failedApAccount = new FailedApAccount();
		}

		return failedApAccount;
	}


	public List<ApAccount> getList() {
		return list;
	}

	public void setInfo(ApAccount apAccount){
		if(list.size() > 0){
			list.clear();
			list.remove(ApAccount.class);
		}
		this.list.add(apAccount);
	}
	
	public void setInfoNULL(){
		this.list.clear();
	}
	
	public int getSize(){
		return this.list.size();
	}
}
