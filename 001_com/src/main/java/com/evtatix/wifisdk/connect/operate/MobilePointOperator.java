package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

/**
 * mobilepoint (Japan) portal login with the operator's accounts. The logout address the portal shows is kept until logout.
 */
public class MobilePointOperator extends PortalOperator {

	public MobilePointOperator(Context context) {
		super("mobilepoint_logoff_url");
	}

	public boolean logout(Context context) {
		return logoutSaved(context);
	}
}
