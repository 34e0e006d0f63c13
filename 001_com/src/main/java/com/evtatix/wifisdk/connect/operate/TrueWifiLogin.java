package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * TRUEWIFI (Thailand) portal login with the operator's accounts. The logout address the portal shows is kept until logout; loggedIn tells whether an
 * account was let in.
 */
public class TrueWifiLogin extends PortalOperator {

	public TrueWifiLogin(Context context) {
		super("truewifi_logoff_url");
	}

	public int login(Context context, int apId, String ssid, List<Accounts> accounts,
			List<ClientAccount> clientAccounts, boolean isLogin) {
		return loginAccounts(context, ssid, accounts, clientAccounts);
	}

	public int getClientIndex() {
		return attempts;
	}

	public int getAccountIndex() {
		return attempts;
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}

	public String getLastPage() {
		return lastPage;
	}
}
