package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.entity.ClientAccount;

import java.util.List;

public interface ConnectApi {
	boolean isLoggedIn();
	int bindAccounts(Context context, String deviceId, List<ClientAccount> clientAccountList) ;
	int logout(Context context);
	int getStatus();
	int getErrorCode();
}
