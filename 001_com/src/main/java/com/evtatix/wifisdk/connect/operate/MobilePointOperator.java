package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * mobilepoint (Japan) portal login with the operator's accounts. The logout address the portal shows is kept until logout.
 */
public class MobilePointOperator extends PortalOperator {

	public boolean parseResult = false;

	public MobilePointOperator(Context context) {
		super("mobilepoint_logoff_url");
	}

	public int login(Context context, int apId, String ssid, List<Accounts> accounts,
			List<ClientAccount> clientAccounts, boolean isLogin) {
		int result = loginAccounts(context, ssid, accounts, clientAccounts);
		parseResult = loggedIn;
		return result;
	}

	public int getAccountCount() {
		return attempts;
	}

	public int getProcessedCount() {
		return attempts;
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}

	public String getLogoutResult() {
		return lastPage;
	}
}
