package com.evtatix.demo.connect.soso;

import android.content.Context;

import com.google.gson.Gson;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.sdknet.HttpClientHelper;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SoSoAuthenticator implements PortalProvider {

	private String tag = "SoSoAuthentication";
	private SoSoHttpClient httpClient;

	public SoSoAuthenticator() {
		httpClient = new SoSoHttpClient();
	}

	private Map<String, String> parseUrlParams(String returnURLJson) {
		if (returnURLJson == null || returnURLJson.length() <= 0 || returnURLJson.indexOf("?") == -1)
			return null;

		String[] returnURLArray = returnURLJson.split("\\?");
		if (returnURLArray == null || returnURLArray.length != 2)
			return null;

		returnURLArray[0] += "/login?";

		String[] suffixArray = returnURLArray[1].split("&");
		if (suffixArray == null || suffixArray.length <= 0)
			return null;

		Map<String, String> paramsMap = new HashMap<String, String>();
		for (String paramItem : suffixArray) {
			String[] paramArray = paramItem.split("=");
			if (paramArray != null && paramArray.length > 0) {
				// 参数可能没有值（如 "key=" 或 "key"）
				paramsMap.put(paramArray[0], paramArray.length > 1 ? paramArray[1] : "");
				paramsMap.put("url", returnURLArray[0]);
				paramsMap.put("inputCode", "1234");
				paramsMap.put("codes", "1234");
				paramsMap.put("excer", "");
				paramsMap.put("scallingno", paramsMap.get("called"));
				paramsMap.put("portalfrom", "portalfrom");
			}
		}

		return paramsMap;
	}

	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		String result = httpClient.get("http://203.0.113.1:3660/logoff", true);

		int findEntry = (result != null && result.length() > 0) ? 1006
				: 2052;
		return findEntry;
	}

	@Override
	public Map<Integer, String> login(Context context, String ssid,
			List<ClientAccount> accountArray) {
		Map<Integer, String> resultMap = new HashMap<Integer, String>();

		if (accountArray == null || accountArray.size() <= 0) {
			resultMap.clear();
			resultMap.put(2020, "数据校验失败");
			return resultMap;
		}

		String returnURLJson = httpClient.get("http://www.baidu.com", true);

		if (returnURLJson != null && returnURLJson.length() > 0) {
			if (returnURLJson.contains("//m.baidu.com")
					|| returnURLJson.contains("m.baidu.com/news")
					|| returnURLJson.contains("百度")
					|| returnURLJson.contains("news.baidu.com")) {
				WiFiinPreferences.setPreferenceInt(context,
						"AuthAccountId", 0);
				resultMap.put(1005, "连接成功");
			} else {
				Map<String, String> paramsMap = parseUrlParams(returnURLJson);
				if (paramsMap == null || paramsMap.size() <= 0) {
					resultMap.clear();
					resultMap.put(2021, "获取认证数据失败");
					return resultMap;
				}

				int findEntry = 2022;
				for (ClientAccount account : accountArray) {
					paramsMap.put("username", account.getAccount());
					paramsMap.put("password", account.getPassword());

					String postURLStr = paramsMap.get("url");
					Set<String> keySet = paramsMap.keySet();
					for (String key : keySet) {
						postURLStr += (key + "=" + paramsMap.get(key) + "&");
					}

					String result = null;
					result = httpClient.get(postURLStr, true);

					if (result != null && result.length() > 0) {
						Log.i(tag, "提交参数后得到的响应数据：" + result);

						Map<String, String> resultMap2 = new Gson().fromJson(
								result, new ResponseMapType().getType());
						if (resultMap2 != null
								&& resultMap2.containsKey("returnSubmitURL")) {
							String returnSubmitURL = resultMap2
									.get("returnSubmitURL");

							result = null;
							result = httpClient.get(returnSubmitURL, true);
							Log.i(tag, "二次提交参数后得到的响应数据：" + result);

							int accessType = new HttpClientHelper().checkInternetAccess();
							if (accessType > 0) {
								Log.i(tag, "认证后验证网络成功");
								WiFiinPreferences.setPreferenceInt(
										context,
										"AuthAccountId", account.getId());

								// 跳出循环
								findEntry = 1005;
								break;
							}
						}
					}
				}

				if (findEntry == 1005) {
					resultMap.clear();
					resultMap.put(1005, "连接成功");
				} else {
					resultMap.clear();
					resultMap.put(2022, "认证失败，请重试");
				}
			}
		} else {
			resultMap.clear();
			resultMap.put(2023, "portal获取失败");
		}

		return resultMap;
	}

}
