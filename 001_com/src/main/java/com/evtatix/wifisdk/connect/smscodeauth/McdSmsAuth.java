/*
 * Handles SMS login on a portal that uses JSONP endpoints on a fixed portlet host and a separate
 * SMS host. disconnectHotspot cleans the given url, fetches it and accepts the page only if it
 * references authenticator.js, keeping the final URL in pageUrl. connectHotspotWithAccount reads
 * sid from that URL, calls pageview and saves the returned fields and sid in preferences. It then
 * either does a quick login, when the fields match this phone or carry a token, or asks the SMS
 * host to send a code. connectHotspotOrSave later builds the check-login request from the saved
 * sid and fields plus the typed code.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.Map;

/**
 * MCD 门户短信验证码认证
 */
public class McdSmsAuth extends BaseAuth {

	private static final String LOG_TAG = McdSmsAuth.class.getSimpleName();

	private HttpClient httpClient;
	private String mcdBaseUrl = "http://203.0.113.4/portal-portlet";
	/**
	 * These keys hold the pageview fields as JSON and the sid, which connectHotspotOrSave reads
	 * back instead of relying on instance state.
	 */
	private String paramsPrefKey = "mcd_params";
	private String sidPrefKey = "mcd_sid_key";
	private String portalPage = null;
	private String pageUrl = null;
	private String sid;
	private boolean loginSuccess;	// 快速登录是否成功
	/**
	 * pageview fields: filled in connectHotspotWithAccount, replaced from preferences in
	 * connectHotspotOrSave.
	 */
	Map<String, String> resultMap;
	/**
	 * Timestamp sent with the most recent notice request.
	 */
	long lastRequestTime;


	public McdSmsAuth(Context context) {
		httpClient = new HttpClient(context);
	}

	@Override
	public int connectHotspotWithAccount(Context context, String account,
			String phone, String htmlBody, String url) {
		int retCode;
		try {
			DebugLog.logDebug(LOG_TAG, "input phone:" + phone);

			// 下一个认证方式
			WiFiinPreferences.setPreferenceInt(context,
					"SMSAUTH_NEXTSTEP_APID", 40004);
			retCode = this.disconnectHotspot(context, htmlBody, url);

			if (retCode != 1) {
				return retCode;
			}

			// Depends on pageUrl set by disconnectHotspot; without sid in its query the method
			// returns 2021 and nothing is saved.
			Map<String, String> params = PageParser.parseQuery(this.pageUrl);
			if (null != params && params.size() > 0 && params.containsKey("sid")) {
				sid = params.get("sid");
				DebugLog.logDebug(LOG_TAG, "get sid value from responsePortalUrl(sid):" + sid);
				WiFiinPreferences.setPreferenceString(context, sidPrefKey, sid);
			} else {
				return 2021;
			}

			// 第一步：pageView 接口
			String pageViewUrl = PageParser.resolveUrl("/portal-portlet/mcd/pageview?company=MCD&callback=pageViewCallback"
					, mcdBaseUrl);
			pageViewUrl = pageViewUrl + "&sid=" + sid + "&_=" + System.currentTimeMillis();
			String resPageView = this.httpClient.request(pageViewUrl, 0);

			DebugLog.logDebug(LOG_TAG, "pageView interface response:" + resPageView);
			if (TextUtils.isEmpty(resPageView)) {
				return 2023;
			}

			// pageview answers in JSONP, so the object is cut from the wrapper; an empty reply, an
			// empty cut or an empty map each return 2023.
			String data = SdkUtils
					.extractBetween(resPageView, "{\"", "\"}", true);
			if (TextUtils.isEmpty(data)) {
				return 2023;
			} else {
				resultMap = SdkUtils.parseJsonToMap(data);
			}

			if (resultMap == null || resultMap.size() == 0) {
				DebugLog.logDebug(LOG_TAG, "‘data’ value  is null");
				return 2023;
			}

			DebugLog.logDebug(LOG_TAG, "pageView 返回的map" + resultMap.toString());
			// 将 pageView 返回的数据存入本地
			WiFiinPreferences.setPreferenceString(context, paramsPrefKey, JsonUtils.toJson(resultMap));
			resultMap.put("userphone", phone);

			DebugLog.logDebug(LOG_TAG, "‘data’ value:" + resultMap.toString());

			// Quick login when USER equals the phone ignoring case or a non-empty token exists;
			// otherwise an SMS code is requested.
			if ((resultMap.containsKey("USER") && resultMap.get("USER").equalsIgnoreCase(phone)) ||
					(resultMap.containsKey("token") && !TextUtils.isEmpty(resultMap.get("token")))) {

				// 登录请求接口
				String quickLoginUrl = mcdBaseUrl + "/mcd/login?callback=loginCallback&sid=" + sid;
				// Every field, including userphone, is appended unencoded in the map's iteration
				// order.
				for (String key : resultMap.keySet()) {
					quickLoginUrl += "&" + key + "=" + resultMap.get(key);
				}
				quickLoginUrl += "&_=" + System.currentTimeMillis();
				DebugLog.logDebug(LOG_TAG, "quickLoginUrl:" + quickLoginUrl);

				String resQuickLogin = this.httpClient.request(quickLoginUrl, 0);
				DebugLog.logDebug(LOG_TAG, "resQuickLogin  response:" + resQuickLogin);
				// loginSuccess records whether the reply contains msg SUCCESS, but the return
				// value comes only from the connectivity check: 1005 if connected, else 2024.
				if (resQuickLogin != null && resQuickLogin.contains("\"msg\":\"SUCCESS\"")) {
					loginSuccess = true;
				} else {
					loginSuccess = false;
				}

				int networkState = new HttpRequester().isNetworkConnected();
				if (networkState > 0) {
					retCode = 1005;
				} else {
					retCode = 2024;
				}
			} else {
				// The same field list goes to the SMS host; only a reply containing
				// "msg":"SUCCESS" gives 1009, anything else 2022.
				String noticeUrl = "http://portal-sms.example:8080/wifi/noticereleaseRZX?callback=abc&sid=" + sid;
				for (String key : resultMap.keySet()) {
					noticeUrl += "&" + key + "=" + resultMap.get(key);
				}
				lastRequestTime = System.currentTimeMillis();
				noticeUrl += "&_=" + lastRequestTime;
				String resNoticeRelease = this.httpClient.request(noticeUrl, 0);
				DebugLog.logDebug(LOG_TAG, "response smscode  res:" + resNoticeRelease);
				if (resNoticeRelease != null && resNoticeRelease.contains("\"msg\":\"SUCCESS\"")) {
					retCode = 1009;
				} else {
					retCode = 2022;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			retCode = 2022;
		}

		return retCode;
	}

	@Override
	public int connectHotspotOrSave(Context context, String phone, String vcode,
			boolean isAutoAuth) {

		DebugLog.logDebug(LOG_TAG, "mcd phone + smscode auth");
		int retCode;

		// sid comes from preferences, so this step needs an earlier connectHotspotWithAccount call
		// to have stored it.
		sid = WiFiinPreferences.getPreferenceString(context,
				sidPrefKey);

		String checkLoginUrl = "http://portal-sms.example:8080/wifi/checkLoginRZX?callback=abc&sid=" + sid;

		// 本地取pageView参数
		String params = WiFiinPreferences.getPreferenceString(context,
				paramsPrefKey);
		// Missing or malformed stored JSON leaves resultMap null, and the request then carries
		// only sid, code, phone and timestamp.
		try {
			resultMap = JsonUtils.toMap(params);
		} catch (Exception e) {
			resultMap = null;
		}
		DebugLog.logDebug(LOG_TAG, "本地取到的resMap:" + resultMap);
		if (resultMap != null && resultMap.size() > 0) {
			// Only usermac, company and remark are forwarded, with names matched ignoring case.
			for (String key : resultMap.keySet()) {
				if ("usermac".equalsIgnoreCase(key) ||
						"company".equalsIgnoreCase(key) ||
						"remark".equalsIgnoreCase(key)) {
					checkLoginUrl += "&" + key + "=" + resultMap.get(key);
				}
			}
		}
		checkLoginUrl += "&identify_code=" + vcode;
		checkLoginUrl += "&userphone=" + phone;
		checkLoginUrl += "&_=" + System.currentTimeMillis();
		Map<String, String> headers = null;

		String resCheckLoginUrl = this.httpClient.request(checkLoginUrl, headers,
				true, 0);
		DebugLog.logDebug(LOG_TAG, "response smsAuth res:" + resCheckLoginUrl);

		// The reply is only logged; 1005 when the connectivity check is positive, else 2022.
		int networkState = new HttpRequester().isNetworkConnected();
		if (networkState > 0) {
			retCode = 1005;
		} else {
			retCode = 2022;
		}

		return retCode;
	}

	@Override
	public int disconnectHotspot(Context context, String htmlBody, String url) {
		int retCode;
		
		String newPortalUrl = normalizeUrl(url);
		DebugLog.logDebug(LOG_TAG, "processing in 200 web page:" + newPortalUrl);
		String portalPageRes = this.httpClient
				.request(newPortalUrl, 0);
		DebugLog.logDebug(LOG_TAG, "response portal web page:" + portalPageRes);
		// 验证页面正确性
		if (portalPageRes != null && portalPageRes.contains("authenticator.js")) {
			retCode = 1;
			this.portalPage = portalPageRes;
			this.pageUrl = this.httpClient.lastUrl;
		} else { // 响应的页面不正确
			recordFailure(portalPageRes);
			retCode = 2021;
		}

		return retCode;
	}

	public String normalizeUrl(String url) {
		String tmpUrl = url.replaceAll("<[^>]*>", "");
		tmpUrl = tmpUrl.replaceAll("\\s{1,}", "");
		tmpUrl = tmpUrl.replaceAll("&nbsp;", "");
		tmpUrl = tmpUrl.replace("/mcd/portal/request", "/mcd/portal");
		DebugLog.logDebug(LOG_TAG, "Url处理结果：" + tmpUrl);
		return tmpUrl;
	}
}
