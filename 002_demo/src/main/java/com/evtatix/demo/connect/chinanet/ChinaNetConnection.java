package com.evtatix.demo.connect.chinanet;

import android.content.Context;

import com.nordetra.api.ctwifi.CtWifiApi;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

public class ChinaNetConnection {
	private static final String TAG = "SDKChinaNet";
	private HttpClientHelper portalClient;
	private CtWifiApi wifiApi;
	private String account;
	private String password;
	private int loginCount;
	int loginResultCode;
	private int accountId;
	private String authToken;
	boolean loggedIn;
	boolean logoutSuccess;
	public boolean connected;

	
	public ChinaNetConnection() {
		this.portalClient = new HttpClientHelper();
		this.wifiApi = null;
		this.loginCount = 0;
		this.connected = false;
	}
	
	public int getLoginCount() {
		return loginCount;
	}
	
	public int login(Context context,String clientName,List<Accounts> serverAccounts,List<ClientAccount> clientAccounts, boolean connected){
		com.evtatix.demo.sdknet.HttpClientHelper client = new com.evtatix.demo.sdknet.HttpClientHelper();
		int checkResult = client.checkInternetAccess();
		// 登录之前先检查是否有网络
		if (checkResult > 0) {
			return 3;
		} else {
			//服务端有返回账号信息时，使用服务器信息
			if (serverAccounts != null && serverAccounts.size() > 0) {
				long timeBefore = System.currentTimeMillis();
				for (Accounts serverAccount : serverAccounts) {
					if(serverAccount != null && serverAccount.getAccount() != null && serverAccount.getAccount().toLowerCase().startsWith("w")){
						wifiApi.login(serverAccount.getAccount(), serverAccount.getPassword(), 15);
						if (loggedIn) {
							checkResult = client.checkInternetAccess();
							if(checkResult > 0){
								return loginResultCode == 10020 ? 3 : 1;
							}
						}
					}
					if(System.currentTimeMillis() - timeBefore > 15000){
						break;
					}
				}
			} else {
				loginCount = 0;
				long timeBefore = System.currentTimeMillis();
				for (ClientAccount account : clientAccounts) {
					if(account != null && account.getAccount() != null && account.getAccount().toLowerCase().startsWith("w")){
						loginCount++;
						this.account = account.getAccount();
						password = account.getPassword();
						accountId = account.getId();
						wifiApi.login(account.getAccount(), account.getPassword(), 15);
						if (loggedIn) {
							DebugLog.logError(TAG, TAG+"提示登录成功");
							checkResult = client.checkInternetAccess();
							
							DebugLog.logError(TAG, "测试是否真的登录成功："+checkResult+"(大于0表成功)");
							if(checkResult > 0){
								if(loginResultCode == 10020){
									return 3;
								}else{
									DebugLog.logError(TAG, "sdk chinanet 登录成功：用时：" + (System.currentTimeMillis() - timeBefore));
									return 1;	
								}
							}
						}
					}
					if(System.currentTimeMillis() - timeBefore > 15000){
						break;
					}
				}
			}
		}
		return -1;
		
	}
	
	public void init(Context context){
		wifiApi = new CtWifiApi();
		wifiApi.init(context, new ChinaNetDialerListener(this));
	}
	
	public int getAccountId() {
		return accountId;
	}
	
	public boolean logout(Context context) {
			DebugLog.logError(TAG, "ChinaNetsdk调用下线");
			wifiApi.logout(10);
			return logoutSuccess;
	}
}
