package com.evtatix.demo.connect.woyun;

import android.content.Context;
import android.net.Uri;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdknet.HttpClientHelper;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoYunAuthenticator implements PortalProvider {

	private static String tag = "WoYunAuthentication";
	
	private static final String LOGOUT_PARAMETERS_KEY = "woyun_logout_parameters";
	
	public WoYunAuthenticator() {}
	
	/**
	 * 脱离连接
	 */
	private boolean requestOffline(String account) {
		boolean result = false;
		
		String uri = "http://203.0.113.10:8080/aaa/OfflineRequest?userAccount=" + Uri.encode(account) + "&domain=auth-domain.example";
		String responseData = new WoYunHttpClient().get(uri, false);
		if (responseData != null && responseData.length() > 0 && responseData.contains(account)) {
			result = true;
		}
		
		return result;
	}
	
	private boolean loginWithCredentials(String account, String password) {
		boolean result = false;
		
		String uri = "http://www.portal-login.example?func=app&appname=portalapp&custom_name=" + Uri.encode(account) + "&custom_password=" + Uri.encode(password) + "&resulturl=http://www.baidu.com&resultAnchor=0";
		new WoYunHttpClient().get(uri, false);
		
		int accessType = new HttpClientHelper().checkInternetAccess();
		if (accessType > 0){
			Log.i(tag, "认证后验证网络成功");
			result = true;
		}
		
		return result;
	}
	
	@Override
	public int logout(Context context) {
		int result = 2052;
		
		String parametersData = WiFiinPreferences.getPreferenceString(context, LOGOUT_PARAMETERS_KEY);
		parametersData = CommonUtils.decrypt(parametersData, false);
		Map<String, String> parametersMap = JsonUtils.jsonToMap(parametersData);
		if (parametersMap == null || parametersMap.size() <= 0) {
			result = 2047;
			return result;
		}
		
		String ssidInDevice = WifiConnector.getCurrentNetType(context);
		if (ssidInDevice == null || !ssidInDevice.equals(parametersMap.get("ssid"))) {
			result = 2046;
			return result;
		}
		
		if (requestOffline(parametersMap.get("account"))) {
			WiFiinPreferences.setPreferenceString(context, LOGOUT_PARAMETERS_KEY, "");
			result = 1006;
		} else {
			result = 2052;
		}
		
		return result;
	}

	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public Map<Integer, String> login(Context context, String ssid, List<ClientAccount> accountArray) {
		Map<Integer, String> resultMap = new HashMap<Integer, String>();
		
		String responseData = new WoYunHttpClient().get("http://www.baidu.com", true);
		if (responseData != null && responseData.length() > 0
				&& (responseData.contains("m.baidu.com")
						|| responseData.contains("m.baidu.com/news")
						|| responseData.contains("百度")
						|| responseData.contains("news.baidu.com"))) {
			WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
			resultMap.put(1005, "连接成功");
			return resultMap;
		}
		
		if (accountArray == null || accountArray.size() <= 0) {
			resultMap.clear();
			resultMap.put(2020, "数据校验失败");
			return resultMap;
		}
		
		int findEntry = 2022;
		for (ClientAccount account : accountArray) {
			String myAccount = account.getAccount();
			String password = account.getPassword();
			
			if (loginWithCredentials(myAccount, password)) {
				findEntry = 1005;
				
				// 记录连接时的用户数据
				WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", account.getId());
				
				// 用于断开连接时的数据处理
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("account", account.getAccount());
				paramsMap.put("ssid", ssid);
				String parametersData = JsonUtils.mapToJson(paramsMap);
				WiFiinPreferences.setPreferenceString(context, LOGOUT_PARAMETERS_KEY, CommonUtils.encrypt(parametersData, false));
				
				break;
			}
		}
		
		if (findEntry == 1005) {
			resultMap.clear();
			resultMap.put(1005, "连接成功");
		} else {
			resultMap.clear();
			resultMap.put(2022, "认证失败，请重试");
		}
		
		return resultMap;
	}

}
