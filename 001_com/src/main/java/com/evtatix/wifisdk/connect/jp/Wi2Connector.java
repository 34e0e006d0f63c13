package com.evtatix.wifisdk.connect.jp;

import android.content.Context;

import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.operate.PortalOperator;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * Wi2 (Japan, apid 30801): the portal's login form with the local accounts.
 */
public class Wi2Connector extends PortalOperator implements ConnectApi {

	public Wi2Connector() {
		super("wi2_logoff_url");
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
