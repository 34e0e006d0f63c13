package com.evtatix.wifisdk.connect.hkcsl;

import android.content.Context;

import com.evtatix.wifisdk.connect.operate.PortalOperator;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * CSL (Hong Kong) portal login with the operator's accounts. The logout address the portal shows
 * is kept until logout.
 */
public class HkcslOperator extends PortalOperator {

	public HkcslOperator(Context context) {
		super("hkcsl_logoff_url");
	}

	public int login(Context context, String ssid, List<Accounts> accounts, List<ClientAccount> clientAccounts,
			boolean isLogin) {
		return login(context, 0, ssid, accounts, clientAccounts, isLogin);
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}
}
