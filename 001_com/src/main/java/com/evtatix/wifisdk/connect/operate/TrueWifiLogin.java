package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

/**
 * TRUEWIFI (Thailand) portal login with the operator's accounts. The logout address the portal shows is kept until logout; loggedIn tells whether an
 * account was let in.
 */
public class TrueWifiLogin extends PortalOperator {

	public TrueWifiLogin(Context context) {
		super("truewifi_logoff_url");
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}
}
