package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

public interface ConnectApi {
	boolean isLoggedIn();
	int bindAccounts(Context context, String deviceId, List<ClientAccount> clientAccountList) ;
	int logout(Context context);
	int getStatus();
	int getErrorCode();

	/**
	 * Whether the portal's answer to the login was understood, for the connect report.
	 */
	default String getParseResult() {
		return String.valueOf(isLoggedIn());
	}

	/**
	 * The portal page the login could not handle, saved for later study; null when there is none.
	 */
	default String getPortalUrl() {
		return null;
	}

	/**
	 * Tells the connector which hotspot its result belongs to.
	 */
	default void attachSsid(Context context, String ssid) {
	}

	/**
	 * The local account id sent with the server account request; 0 for none.
	 */
	default int getAuthType() {
		return 0;
	}

	/**
	 * The id of the account the login succeeded with (the connectors report it as their error
	 * code).
	 */
	default int getAccountId() {
		return getErrorCode();
	}

	/**
	 * Undoes a login whose server side failed.
	 */
	default void cancel(Context context) {
		logout(context);
	}
}
