package com.evtatix.wifisdk.connect.citibank;

import android.content.Context;

import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.operate.PortalOperator;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * Citibank-WiFi (apid 30702): the portal's login form is sent as it is, no account.
 */
public class CitibankConnector extends PortalOperator implements ConnectApi {

	public CitibankConnector(Context context) {
		super("citibank_logoff_url");
	}

	@Override
	public int bindAccounts(Context context, String ssid, List<ClientAccount> clientAccountList) {
		return toConnectCode(acceptPortal(context, ssid));
	}

	@Override
	public int logout(Context context) {
		return logoutSaved(context) ? 1 : 0;
	}
}
