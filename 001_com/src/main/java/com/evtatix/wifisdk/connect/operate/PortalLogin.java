package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

/**
 * @ dtac wifi (Thailand) portal login with the operator's accounts. The logout address the portal shows is kept until logout; loggedIn tells whether an
 * account was let in.
 */
public class PortalLogin extends PortalOperator {

	public PortalLogin(Context context) {
		super("dtac_logoff_url");
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}
}
