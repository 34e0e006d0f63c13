/*
 * Logs the device into a partner hotspot API with one of a list of accounts, and logs out with the
 * token that API returned. bindAccounts probes a check page. A success body means the device is
 * already online; an empty reply fails. A body starting with "http" is parsed as a redirect URL's
 * query; any other body is read as HTML, its comments are stripped and its first form's inputs are
 * taken. loginWithParams posts those parameters, plus an MD5-signed set of account fields, to the
 * online endpoint, and saves the returned token encrypted for logout. logout rebuilds the same
 * kind of signature for the offline endpoint.
 */
package com.evtatix.wifisdk.connect.xunshang;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.HashUtil;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XunShangConnector implements ConnectApi {
	private String TAG = "XunShangAuthentication";
	private static final String LOGOUT_PARAMS_KEY = "xunshang_logout_params";

	private HttpClient connectHelper = null;
	/**
	 * Id of the last account passed to loginWithParams, set before any check; getErrorCode returns
	 * it.
	 */
	private int accountId = 0;

	public XunShangConnector(Context context) {
		this.connectHelper = new HttpClient(context);
	}

	/**
	 * Returns 2021 for missing portal parameters, 2044 without a device IP, otherwise 1005 or 2022
	 * from the network check.
	 */
	private int loginWithParams(Context context, Map<String, String> redirectParams, ClientAccount account) {

		accountId = account.getId();
		int bindResultCode;

		// This happens for every account when the portal page had no form; bindAccounts reports it
		// as 2022.
		if ((redirectParams == null) || (redirectParams.size() <= 0)) {
			Log.i(TAG, "没有从portal页面中解析到参数");
			bindResultCode = 2021;
			return bindResultCode;
		}

		/*
		 * get ip
		 */
		String ip = RequestDeviceInfo.getIpAddress(context);
		if (ip == null) {
			Log.i(TAG, "获取ip地址失败");
			bindResultCode = 2044;
			return bindResultCode;
		}

		String appKey = "YOUR_APP_KEY";
		String source = "partnerapp";
		String password = "YOUR_SIGN_SECRET";
		Log.i(TAG, "获取到的ip=" + ip);

		Map<String, String> newParams = new HashMap<String, String>();
		Set<String> keySet = redirectParams.keySet();
		// All portal parameters are forwarded, except that wlanuserip is replaced by the device's
		// own IP.
		for (String key : keySet) {
			if (key.equals("wlanuserip")) {
				newParams.put(key, ip);
			} else {
				newParams.put(key, redirectParams.get(key));
			}
		}

		/*
		 * generate sign
		 */
		String sourceStr = "online_wifi" + "|" + appKey + "|" + account.getAccount() + "|" + ip + "|"
				+ source + "|" + "android" + "|" + password;
		String token = HashUtil.md5(sourceStr);

		newParams.put("appkey", appKey);
		newParams.put("source", source);
		newParams.put("stype", "android");
		newParams.put("mobile", account.getAccount());
		newParams.put("mac", RequestDeviceInfo.getMacAddress(context));
		newParams.put("ip", ip);
		newParams.put("sign", token);

		String authUrl = "http://api.portal-partner.example:8010/wifiPortal/app/hotspot/online_wifi.json";

		String html = connectHelper.postParams(authUrl, connectHelper.buildParams(newParams), 0);

		if ((html != null) && (html.length() > 0)) {
			Gson gson = new Gson();
			Type mapType = new TypeToken<Map<String, Object>>() {
			}.getType();
			Map<String, Object> resultMap = gson.fromJson(html, mapType);
			// Logout parameters are saved only when the reply carries a non-empty token; without
			// them a later logout returns 2047.
			if ((resultMap != null) && (resultMap.size() > 0) && (resultMap.get("token") != null)
					&& (((String) resultMap.get("token")).length() > 0)) {
				/*
				 * save offline parameters
				 */
				Map<String, String> logoutParams = new HashMap<String, String>();
				logoutParams.put("phone", account.getAccount());
				logoutParams.put("token", (String) resultMap.get("token"));
				logoutParams.put("userIp", ip);
				WiFiinPreferences.setPreferenceString(context, LOGOUT_PARAMS_KEY,
						SdkUtils.encryptString(JsonUtils.mapToJson(logoutParams), false));
			} else {
				Log.i(TAG, "No parse to offline parameters");
			}
		}

		/*
		 * verify the network
		 */
		HttpRequester httpRequester = new HttpRequester();
		int checkCode = httpRequester.isNetworkConnected();
		if (checkCode > 0) {
			Log.i(TAG, "认证后验证网络成功");
			/*
			 * save current account's id to global
			 */
			WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", account.getId());
			bindResultCode = 1005;
		} else {
			bindResultCode = 2022;
		}

		return bindResultCode;
	}

	/**
	 * fetch html with portal url
	 */
	private String fetchPortalPage(Context context, String portalUrl) {
		return connectHelper.requestHtml(portalUrl, true, 0);
	}

	/**
	 * Splits on "<!--" and, in each piece, drops everything up to and including its first "-->".
	 * For "a<!--x-->b", the pieces "a" and "x-->b" give "ab"; a piece with no "-->" is kept whole.
	 */
	private String stripHtmlComments(String fullPageHtml) {
		String[] tempArray = fullPageHtml.split("<!--");
		StringBuffer stringBuffer = new StringBuffer();
		for (String tempStr : tempArray) {
			int index = tempStr.indexOf("-->");
			if (index >= 0) {
				tempStr = tempStr.substring(index + "-->".length());
				stringBuffer.append(tempStr);
			} else {
				stringBuffer.append(tempStr);
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * parse html containing form
	 */
	private Map<String, String> parseLoginForm(String fullPageHtml) {
		// The lowercase copy is only used to find tag positions; the substring is cut from the
		// original, so attribute values keep their case.
		String tempStr = fullPageHtml.toLowerCase();
		Map<String, String> formParams = new HashMap<String, String>();
		int indexStart = tempStr.indexOf("<form");
		int indexEnd = tempStr.indexOf("</form>");
		Elements formElements = null;
		// Only the span from the first "<form" to the first "</form>" is parsed; a page missing
		// either returns null.
		if ((indexStart != -1) && (indexEnd != -1) && (indexEnd + "</form>".length() > indexStart)) {
			int formEnd = indexEnd + "</form>".length();
			String formHtml = fullPageHtml.substring(indexStart, formEnd);
			try {
				Document document = Jsoup.parse(formHtml);
				Elements forms = document.select("form");

				formParams.clear();

				String action = forms.attr("action");
				String formMethod = forms.attr("method");
				// action and method share the map with the input fields, so an input with one of
				// those names overwrites them.
				formParams.put("action", action.trim());
				formParams.put("method", formMethod);
				formElements = forms.get(0).getElementsByTag("input");
				for (Element e : formElements) {
					// USER and PWD inputs are left out; every other input is forwarded with a
					// trimmed name and value.
					if ("USER".equalsIgnoreCase(e.attr("name"))
							|| "PWD".equalsIgnoreCase(e.attr("name"))) {
					} else {
						formParams.put(e.attr("name").trim(), e.attr("value").trim());
					}
				}
			} catch (Exception e) {
				// A parse error still returns the map filled so far, not null.
				e.printStackTrace();
			}

			return formParams;
		}

		return null;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		int logoutCode = 2052;
		/*
		 * get offline parameters
		 */
		String encryptedParams = WiFiinPreferences.getPreferenceString(context, LOGOUT_PARAMS_KEY);
		// Missing, undecryptable or empty saved parameters all give 2047.
		if ((encryptedParams == null) || (encryptedParams.length() <= 0)) {
			logoutCode = 2047;
			return logoutCode;
		}
		/*
		 * decrypt offline parameters
		 */
		String logoutParamsJson = SdkUtils.decryptString(encryptedParams, false);
		if ((logoutParamsJson == null) || (logoutParamsJson.length() <= 0)) {
			logoutCode = 2047;
			return logoutCode;
		}
		/*
		 * parse offline parameters
		 */
		Gson gson = new Gson();
		Type dictType = new TypeToken<Map<String, String>>() {
		}.getType();
		Map<String, String> parameters = gson.fromJson(logoutParamsJson, dictType);
		if ((parameters == null) || (parameters.size() <= 0)) {
			logoutCode = 2047;
			return logoutCode;
		}

		String phone = parameters.get("phone");
		String userIp = parameters.get("userIp");
		String userToken = parameters.get("token");

		String source = "partnerapp";
		String appKey = "YOUR_APP_KEY";
		String password = "YOUR_SIGN_SECRET";

		String sourceStr = "offline_wifi" + "|" + appKey + "|" + phone + "|" + userIp + "|"
				+ source + "|" + "android" + "|" + password;
		String md5Str = HashUtil.md5(sourceStr);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", appKey);
		params.put("source", source);
		params.put("stype", "android");
		params.put("mobile", phone);
		params.put("token", userToken);
		params.put("ip", userIp);
		params.put("sign", md5Str);

		String authUrl = "http://api.portal-partner.example:8010/wifiPortal/app/hotspot/offline_wifi.json";

		String html = connectHelper.postParams(authUrl, connectHelper.buildParams(params), 0);

		// An empty reply keeps 2052; only code "200" clears the saved parameters, so failed
		// logouts can be retried.
		if ((html != null) && (html.length() > 0)) {
			Map<String, Object> resultMap = gson.fromJson(html, dictType);
			if ((resultMap != null) && (((String) resultMap.get("code")).equals("200"))) {
				logoutCode = 1006;
				/*
				 * clear offline parameters
				 */
				WiFiinPreferences.setPreferenceString(context, LOGOUT_PARAMS_KEY, "");
			} else {
				logoutCode = 2052;
			}
		}

		return logoutCode;
	}

	@Override
	public int bindAccounts(Context context, String ssid, List<ClientAccount> ctAccounts) {
		// Stays 2022 if every account fails.
		int bindResultCode = 2022;

		if ((ctAccounts == null) || (ctAccounts.size() <= 0)) {
			bindResultCode = 2020;
			return bindResultCode;
		}

		String CHECKTESTURL = "http://ping.hotspot-sdk.example/ping/check.html";

		// get html
		String html = fetchPortalPage(context, CHECKTESTURL);
		// check reconnect
		if ((html != null) && (html.length() > 0)) {
			String response = "{\"result\":\"success\"}";
			// Trimmed, case-insensitive match against the probe's success body means the device is
			// already online.
			if (html.trim().equalsIgnoreCase(response)) {
				bindResultCode = 1005;
				return bindResultCode;
			}
		} else {
			bindResultCode = 2023;
			return bindResultCode;
		}

		Map<String, String> redirectParams = null;
		if (html != null && html.length() > 0) {
			// A body starting with "http" is taken as the redirect URL; anything else is treated
			// as a portal HTML page.
			if (html.startsWith("http")) {
				Log.i(TAG, "===========解析302参数============");
				PageParser parser = new PageParser();
				redirectParams = parser.parseQuery(html);
			} else {
				Log.i(TAG, "===========解析200参数============");
				redirectParams = parseLoginForm(stripHtmlComments(html));
			}
			// No usable form: the page and SSID are saved for a browser login, and the loop below
			// still runs, each account getting 2021.
			if (redirectParams == null) {
				SdkUtils.saveLoginPortalInfo(context, html, ssid, "browser");
			}
		}

		// Accounts are tried in list order until one returns 1005.
		for (ClientAccount account : ctAccounts) {
			bindResultCode = loginWithParams(context, redirectParams, account);
			if (bindResultCode == 1005) {
				break;
			}
		}
		// any failure of the accounts is reported as an authentication failure
		if (bindResultCode != 1005) {
			bindResultCode = 2022;
		}

		return bindResultCode;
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
