package com.evtatix.wifisdk.connect.rippletek;

import android.content.Context;

import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.operate.PortalOperator;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * RippleTek business hotspots (apid 30008): the portal's login form with the accounts given.
 */
public class RippleTekAuth extends PortalOperator implements ConnectApi {

	public RippleTekAuth(Context context) {
		super("rippletek_logoff_url");
	}

	@Override
	public int bindAccounts(Context context, String ssid, List<ClientAccount> clientAccountList) {
		return toConnectCode(loginAccounts(context, ssid, null, clientAccountList));
	}

	@Override
	public int logout(Context context) {
		return logoutSaved(context) ? 1 : 0;
	}
}
