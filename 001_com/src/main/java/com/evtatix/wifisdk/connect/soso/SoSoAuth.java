package com.evtatix.wifisdk.connect.soso;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Title:  搜搜软认证
 */
public class SoSoAuth implements ConnectApi {
	
	private String tag = "SoSoAuthentication";
	private HttpClient http = null;
	private int accountId = 0;

	public SoSoAuth(Context context) {
		http = new HttpClient(context);
	}
	
	private Map<String, String> parseUrl(String url) {
		if (url != null && url.length() > 0 && url.indexOf("?") != -1) {
			String[] temps = url.split("\\?");
			if (temps != null && temps.length == 2) {
				temps[0] = temps[0] + "/login?";
				String[] params = temps[1].split("&");
				if (params != null && params.length > 0) {
					Map<String, String> result = new HashMap<String, String>();
					for (String str : params) {
						String[] kvs = str.split("=");
						if (kvs != null && kvs.length > 0) {
							result.put(kvs[0], kvs[1]);
							result.put("url", temps[0]);
							result.put("inputCode", "1234");
							result.put("codes", "1234");
							result.put("excer", "");
							result.put("scallingno", result.get("called"));
							result.put("portalfrom", "portalfrom");
						}
					}
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		int ret;
		String responseData = http.request("http://11.1.0.1:3660/logoff", true, 0);
		if (responseData != null && responseData.length() > 0) {
			ret = 1006;
		} else {
			ret = 2052;
		}
		return ret;
	}

	@Override
	public int bindAccounts(Context context, String essid, List<ClientAccount> accounts) {
		int ret;
		if (accounts != null && accounts.size() > 0) {
			String temp = http.request("http://ping.connectivity-check.example/ping/check.html", true, 0);
			if (temp != null && temp.length() > 0 && temp.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
				ret = 1005;
			} else if (temp != null && temp.length() > 0) {
				Map<String, String> params = parseUrl(temp);
				if (params != null && params.size() > 0) {
					for (ClientAccount cAccount : accounts) {
						accountId = cAccount.getId();
						params.put("username", cAccount.getAccount());
						params.put("password", cAccount.getPassword());
						String url = params.get("url");
						for (String key : params.keySet()) {
							url += key+"="+params.get(key)+"&";
						}
						String data = http.request(url, true, 0);
						if (data != null && data.length() > 0) {
							Log.i(tag, "提交参数后得到的响应数据：" + data);
							Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>(){}.getType());
							if (map != null && map.containsKey("returnSubmitURL")) {
								String returnSubmitURL = map.get("returnSubmitURL");
								String tempData = http.request(returnSubmitURL, true, 0);
								Log.i(tag, "二次提交参数后得到的响应数据：" + tempData);
								if (new HttpRequester().isNetworkConnected() > 0) {
									Log.i(tag, "认证后验证网络成功");
									WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", cAccount.getId());
									return 1005;
								}
							}
						}
					}
					ret = 2022;
				} else {
					SdkUtils.saveLoginPortalInfo(context, temp, essid, "browser");
					ret = 2021;
				}
			} else {
				ret = 2023;
			}
		} else {
			ret = 2020;
		}
		return ret;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public int getErrorCode() {
		return accountId;
	}
}
