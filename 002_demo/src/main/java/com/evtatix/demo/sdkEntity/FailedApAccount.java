package com.evtatix.demo.sdkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 失败的账户的保存
 *
 */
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
	
	public int getSize() {
		return list.size();
	}

	public void setInfo(ApAccount failedApAccount) {
		if(list.size()>0){
			list.clear();
			list.remove(ApAccount.class);
		}
		list.add(failedApAccount);
	}
	
	public void setInfoNULL(){
		list.clear();
	}
	
}
