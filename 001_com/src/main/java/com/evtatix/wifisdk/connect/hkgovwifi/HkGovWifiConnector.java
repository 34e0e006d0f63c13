package com.evtatix.wifisdk.connect.hkgovwifi;

import android.content.Context;

import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.operate.PortalOperator;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * Wi-Fi.HK / GovWiFi (apid 30701): the portal's terms are accepted with one click, no account.
 */
public class HkGovWifiConnector extends PortalOperator implements ConnectApi {

	public HkGovWifiConnector(Context context) {
		super("hkgovwifi_logoff_url");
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
