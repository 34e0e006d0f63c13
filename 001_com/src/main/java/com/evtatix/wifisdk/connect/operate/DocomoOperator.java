package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

/**
 * 0000docomo (NTT docomo) portal login with the operator's accounts. The logout address the portal shows is kept until logout.
 */
public class DocomoOperator extends PortalOperator {

	public DocomoOperator(Context context) {
		super("docomo_logoff_url");
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}
}
