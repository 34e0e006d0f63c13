/*
 * Logs in through a portal whose backend takes encrypted JSON. It first probes an external page
 * and tries a front-end login link found there. If the internet is still unreachable, it fetches
 * the page again and reads query parameters from it. It then adds the device IMEI and IMSI,
 * encrypts the JSON with DesUtils and secret, and posts it to a connect endpoint. The auth_url in
 * the reply is visited and connectivity is checked again. On success, the parameters plus the
 * token are saved, encrypted, for logout, which posts them to a disconnect endpoint and then
 * follows cancel_auth_url.
 */
package com.evtatix.demo.connect.baimi;

import android.content.Context;

import com.google.gson.Gson;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.connect.ResultCallback;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaimiConnector implements PortalProvider{

	/**
	 * Also read by LoginTask for its log lines.
	 */
	String logTag = "";
	/**
	 * Preference key for the encrypted JSON parameters that logout posts back.
	 */
	private final String logoutParamsKey = "BAIMI_LOGOUT_PARAMS";
	/**
	 * Preference key for the backend base URL found at login; logout appends /wifiinApi/disConnect
	 * to it.
	 */
	private final String logOutUrlKey = "logOutUrl";
	/**
	 * Key passed to DesUtils.encrypt for both the connect payload and the saved logout parameters.
	 */
	private String secret = "";
	/**
	 * Set to 1 only after a full backend login succeeds, and reported by getProviderId. No code
	 * here resets it.
	 */
	private int loginState = 0;

	/**
	 * 获取前端地址
	 */
	private String extractLoginUrl(String content) {
		if (content != null && content.contains("id=\"link\"")) {
			int first = content.indexOf("id=\"link\"");
			first = content.indexOf("\"", first + "id=\"link\"".length());
			if (first > -1) {
				int end = content.indexOf("\"", first+1);
				if (end > -1) {
					String loginURL = content.substring(first+1, end);
					Log.i(logTag, "loginURL="+loginURL);
					return loginURL;
				}
			}
		}  
		else if (content != null && content.contains("")) {
			int first = content.indexOf("");
			if (first > -1) {
				int end = content.indexOf("\"", first+7);
				if (end > -1) {
					String loginURL = content.substring(first+7, end);
					Log.i(logTag, "loginURL="+loginURL);
					return loginURL;
				}
			}
		}
		return null;
	}
	
	/**
	 * Sends the payload as a single form field with the custom redirect handler off. A null or
	 * empty reply is returned as null.
	 */
	private String postParams(String url, String params) {
		HttpRequester requester = new HttpRequester();
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("", params));
		// 不设置自定义的重定向处理
		String result = requester.sendPost(url, valuePairs, false);
		if (result != null && result.length() > 0) {
			return result;
		}	
		return null;
	}
	
	/**
	 * Stores the map as encrypted JSON, and only when it has entries. Logout posts this stored
	 * string back unchanged.
	 */
	private void saveLogoutParams(Context context, Map<String,String> paramsMap) {
		if (paramsMap != null && paramsMap.size() > 0) {
			String params = JsonUtils.mapToJson(paramsMap);
			WiFiinPreferences.setPreferenceString(context, logoutParamsKey, DesUtils.encrypt(params, secret));
		}
	}
	
	private String fetchBaiduPage(Context context) {
		HttpRequester requester = new HttpRequester();
		return requester.sendGet("http://www.baidu.com", true);
	}
	
	/**
	 * Visits the auth URL and ignores its response. Success depends only on checkInternetAccess
	 * returning a positive value afterwards.
	 */
	private boolean authenticateAndVerify(String requestUrl) {
		boolean ret = true;
		HttpRequester requester = new HttpRequester();
			//进行上线认证
			requester.sendGet(requestUrl, true);
			//认证后进行网络验证
		    com.evtatix.demo.sdknet.HttpClientHelper networkChecker = new com.evtatix.demo.sdknet.HttpClientHelper();
		    int netWorkConn = networkChecker.checkInternetAccess();
		    if( netWorkConn > 0 ) {
		    	Log.i(logTag, "认证后验证网络成功");
		    } else {
		    	//认证后验证网络未通
		    	 ret = false;
		    }
		    return ret;
	}
	
	
	
	/**
	 * 返回正则表达式的最后一个匹配内容
	 */
	private String extractLastLink(String html) {
		String lastResult = null;
		
		Pattern pattern = Pattern.compile("");
		Matcher match = pattern.matcher(html);
		
		while(match.find()) {
			lastResult = match.group();
		}
		
		if (lastResult == null) {
			return null;
		}
		return lastResult;
	}
	
	/**
	 * 提取url上的参数，解析成map
	 */
	private Map<String,String> parseQueryParams(String url) {
		Map<String,String> paramsMap = null;
		if (url != null && url.length() > 0) {
			int index = url.indexOf("?");
			if (index != -1) {
				String queryStr = url.substring(index+1, url.length());
				if (queryStr != null && queryStr.length() > 0) {
					String[] params = queryStr.split("&");
					if (params != null && params.length > 0) {
						paramsMap = new HashMap<String, String>();
						for (String item:params) {
							String[] subItems = item.split("=");
							paramsMap.put(subItems[0], subItems.length > 1 ? subItems[1] : "");
						}
						
						if (paramsMap != null && paramsMap.size() > 0) {
							return paramsMap;
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public int getProviderId() {
		// Returns 1 after a successful backend login in this instance, otherwise 0.
		return loginState;
	}

	/**
	 * Returns 1 only when the disconnect reply holds cancel_auth_url and fetching that URL gives a
	 * non-empty body. Every other path returns 0, including a missing saved state or a JSON error.
	 * LogoutTask turns these into 1006 and 2052.
	 */
	@Override
	public int logout(Context context) {
		int result = 0;
		String logoutBase = "http://portal-gateway.example:80/wifiinApi/disConnect";
	
		String userLogoutUrl = WiFiinPreferences.getPreferenceString(context, logOutUrlKey);
		// Uses the base URL saved during login in place of the built-in default.
		if (userLogoutUrl != null && userLogoutUrl.length() > 0) {
			logoutBase = userLogoutUrl+"/wifiinApi/disConnect";
		}
		
		String params = WiFiinPreferences.getPreferenceString(context, logoutParamsKey);
		if (params != null && params.length() > 0) {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("", params));
			HttpRequester requester = new HttpRequester();
			String response = requester.sendPost(logoutBase, valuePairs, false);
			if (response != null && response.length() > 0) {
				try {
					// The TypeToken subclass keeps the Map<String,String> generic type, so Gson
					// can build a string map.
					Map<String,String> logoutResponseMap = new Gson().fromJson(response, new LogoutResponseType().getType());
					if (logoutResponseMap != null && logoutResponseMap.size() > 0) {
						if (logoutResponseMap.containsKey("cancel_auth_url")) {
							String cancelUrl = logoutResponseMap.get("cancel_auth_url");
							String cancelResponse = requester.sendGet(cancelUrl, false);
							if (cancelResponse != null && cancelResponse.length() > 0) {
								// Saved parameters are cleared only on success, so a failed logout
								// can be retried with the same data.
								WiFiinPreferences.setPreferenceString(context, logoutParamsKey, "");
								result =  1;
							}
						}
					}
				} catch(Exception e) {
					Log.i(logTag, "解析下线数据异常:"+e.toString());
				}
			}
		}
		return result;
	}

	@Override
	public Map<Integer, String> login(Context context, String account, List<ClientAccount> clientAccountList) {
		Map<Integer,String> result = new HashMap<Integer,String>();
		try
		{
			HttpClientHelper httpHelper = new HttpClientHelper();
			String baiduUrl = "http://www.baidu.com";
			String baiduResponse =httpHelper.sendGet(baiduUrl, null, true, 0);
			if (baiduResponse != null && baiduResponse.length() > 0) {
				if (baiduResponse.contains("") || baiduResponse.contains("m.baidu.com/news")
							|| baiduResponse.contains("") || baiduResponse.contains("news.baidu.com")) {
					WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
					result.put(1005, "");
					return result;
				}
			}
			
			//尝试解析前端地址
			String preLoginUrl = extractLoginUrl(baiduResponse);
			Log.i(logTag, "login url="+preLoginUrl);
			// The front-end page's response is ignored; the connectivity check below decides
			// whether login is already done.
			if (preLoginUrl != null && preLoginUrl.startsWith("http")) {
				httpHelper.sendGet(preLoginUrl, httpHelper.cookieStore, true, 0);
			}

			com.evtatix.demo.sdknet.HttpClientHelper networkChecker = new com.evtatix.demo.sdknet.HttpClientHelper();
			int netWorkConn = networkChecker.checkInternetAccess();
			Log.i(logTag, "netWorkConn="+netWorkConn);
			if( netWorkConn > 0 ) {
			    Log.i(logTag, "认证后验证网络成功");
			    result.put(1005, "");
			    return result;
			} 
			
			//前端解析不到,再访问一次百度进行解析后端地址
			baiduResponse = fetchBaiduPage(context);
			if (baiduResponse != null && baiduResponse.length() > 0) {
				if (baiduResponse.contains("") || baiduResponse.contains("m.baidu.com/news")
							|| baiduResponse.contains("") || baiduResponse.contains("news.baidu.com")) {
					WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
					result.put(1005, "");
					return result;
				}
			}
			//后端
			 Map<String,String> additionalMap = parseQueryParams(baiduResponse);
			 if (additionalMap != null) {
				 String onlineUrlBase = extractLastLink(baiduResponse);
				 if (onlineUrlBase != null && onlineUrlBase.length() > 0) {
					 Log.i(logTag, "解析到的上线地址"+onlineUrlBase);
				 } else {
					 // With no match, the connect URL is only the path /wifiinApi/connect.
					 onlineUrlBase = "";
				 }
				 String onlineUrl = onlineUrlBase+"/wifiinApi/connect";
				 // The device identifiers are added to the parsed parameters, so they appear in
				 // both the connect payload and the saved logout parameters.
				 additionalMap.put("imei", DeviceInfo.getImei(context));
				 additionalMap.put("imsi", DeviceInfo.getImsi(context));
				 String paramsInfo = JsonUtils.mapToJson(additionalMap);
				 String encryptInfo = DesUtils.encrypt(paramsInfo,secret);
				 if (encryptInfo != null) {
					//上传给后端
					 String onlineResponse = postParams(onlineUrl, encryptInfo);
					 // The cheap contains check rejects replies without auth_url before JSON
					 // parsing.
					 if (onlineResponse != null && onlineResponse.contains("auth_url")) {
						 //保存上线地址，下线时使用
						 WiFiinPreferences.setPreferenceString(context, logOutUrlKey, onlineUrlBase);
						 Map<String,String> responseMap = new Gson().fromJson(onlineResponse, new ConnectResponseType().getType());
						 if (responseMap != null && responseMap.size() > 0) {
							 if (responseMap.containsKey("auth_url")) {
								 // The token is added after encryptInfo was built, so it reaches
								 // only the saved logout parameters, not the connect payload.
								 additionalMap.put("token", responseMap.get("token"));
								 String authUrl = responseMap.get("auth_url");
								 boolean isAuthenticated = authenticateAndVerify(authUrl);
								 if (isAuthenticated) {
									 loginState = 1;
									 //上线认证和上网认证成功
									 saveLogoutParams(context,additionalMap);
									 WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
									 result.clear();
									 result.put(1005, "");
								 } else {
									 result.clear();
									 result.put(2022, "");
								 }
							 } else {
								 //上线查询参数中没有认证地址
								 result.clear();
								 result.put(2039, "获取认证地址失败");
							 }
						 } else {
							 //上线查询参数为空
							 result.clear();
							 result.put(2039, "获取认证地址失败");
						 }
					 } else {
						 //不包含认证地址的上线响应
						 result.clear();
						 result.put(2039, "获取认证地址失败");
					 }
				 } else {
					 //加密后传递为空
					 result.clear();
					 result.put(2040, "");
				 }
			 } else {
				 //未能解析到额外信息
				 result.clear();
				 result.put(2021, "");
			 }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result.clear();
			result.put(2022, "");
			return result;
		}
		
		return result;
	}
	
	/**
	 * Runs logout on a LogoutTask; the callback receives 1006 or 2052.
	 */
	public void logoutAsync(Context context, ResultCallback callback) {
		new LogoutTask(this,context,callback).execute(new Integer[]{1});
	}
	
	/**
	 * clientAccountList is not handed on; LoginTask calls login with null in its place.
	 */
	public void loginAsync(Context context, String account, List<ClientAccount> clientAccountList, ResultCallback callback) {
		new LoginTask(this,context,account,callback).execute(new Integer[]{1});
	}
}
