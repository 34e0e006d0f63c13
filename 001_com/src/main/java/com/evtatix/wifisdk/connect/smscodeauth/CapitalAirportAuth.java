/*
 * Drives phone-plus-SMS login against a fixed airport portal host. connectHotspotWithAccount first
 * runs disconnectHotspot. That fetches /index and then m/login, and accepts the portal only if the
 * page references both login_init.js and login_i18n.js. It then asks the detect endpoint whether
 * the device can log in automatically. If so it logs in at once through connectHotspotOrSave with
 * the returned vcode; otherwise it requests an SMS code for the phone. connectHotspotOrSave is the
 * second step, run with the code the user typed, and its result comes from a connectivity check
 * rather than the portal's reply.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.Map;

/**
 * 首都机场认证（手机号+验证码方式）
 */
public class CapitalAirportAuth extends BaseAuth {

	private static final String LOG_TAG = CapitalAirportAuth.class.getSimpleName();

	private HttpClient httpClient;
	/**
	 * Host that the detect, register and activate paths are appended to; these requests go here
	 * whatever url the caller passes in.
	 */
	private String baseUrl = "http://airport-portal.example:8080";
	private String registerPath = "/regist/free.jsonp";
	private String activePath = "/portal/activeip.jsonp";
	private String detectPath = "/portal/detect.jsonp";
	/**
	 * Set together with pageUrl only when disconnectHotspot accepts the m/login page.
	 */
	private String portalPage = null;
	private String pageUrl = null;

	public CapitalAirportAuth(Context context) {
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
					"SMSAUTH_NEXTSTEP_APID", 40003);
			// The preference is written before validation, so it holds 40003 even when the portal
			// check below fails.
			retCode = this.disconnectHotspot(context, htmlBody, url);

			// Any code other than 1 is disconnectHotspot's own result, 2023 by default, and is
			// passed straight back.
			if (retCode != 1) {
				return retCode;
			}

			PageParser.resolveUrl(detectPath, baseUrl);
			
			// The _ parameter carries the current milliseconds so that each request URL differs.
			String checkLoginUrl = baseUrl + detectPath + "?callback=callback"
					+ "&_=" + System.currentTimeMillis();
			DebugLog.logDebug(LOG_TAG, "checkLoginUrl:" + checkLoginUrl);

			String resCheckLogin = this.httpClient.request(checkLoginUrl, 0);

			DebugLog.logDebug(LOG_TAG, "check Login response:" + resCheckLogin);

			if (!TextUtils.isEmpty(resCheckLogin)) {// 判断获取数据是否为空
				String data = "";
				// Cuts the JSON object out of the JSONP callback wrapper before it is parsed into
				// a string map.
				data = SdkUtils
						.extractBetween(resCheckLogin, "{\"", "\"}", true);
				DebugLog.logDebug(LOG_TAG, "get json" + data);

				if (!TextUtils.isEmpty(data)) {	// 判断解析出的json是否为空
					Map<String, String> resultMap = SdkUtils.parseJsonToMap(data);
					if (resultMap != null && resultMap.size() > 0) {
						DebugLog.logDebug(LOG_TAG, "get map" + resultMap.toString());
						// 三个主要判断
						String vtypeve = resultMap.containsKey("vtype") ? resultMap
								.get("vtype") : null;
						String autoVe = resultMap.containsKey("auto") ? resultMap
								.get("auto") : null;
						String sourceVe = resultMap.containsKey("source") ? resultMap
								.get("source") : null;
						String vCode = resultMap.containsKey("vcode") ? resultMap
								.get("vcode") : null;
						// Auto login happens only when vtype is 0, auto is true and source is
						// local, compared ignoring case; the vcode from this reply, possibly null,
						// then stands in for an SMS code, and that result is returned directly.
						if (vtypeve != null && vtypeve.equalsIgnoreCase("0") && autoVe != null &&
								autoVe.equalsIgnoreCase("true") && sourceVe != null && sourceVe.equalsIgnoreCase("local")) {
							DebugLog.logDebug(LOG_TAG, "ever login  and starg auto Login");
							return this.connectHotspotOrSave(context, phone, vCode, true);
						}
					}
				}
			}

			DebugLog.logDebug(LOG_TAG, "not auto and request smscode");

			// Reached when the detect reply is empty, unparseable or not an auto-login case; the
			// phone goes into the query unencoded.
			String registerUrl = baseUrl + registerPath + "?callback=callback"
					+ "&mobile=" + phone + "&agree=on" + "&_="
					+ System.currentTimeMillis();
			String smsRes = this.httpClient.request(registerUrl, 0);
			DebugLog.logDebug(LOG_TAG, "request smscode response:" + smsRes);

			// Only emptiness is checked: any non-empty body gives 1009, and an empty or null body
			// gives 2022, as does any exception above.
			if (!TextUtils.isEmpty(smsRes)) {
				retCode = 1009;
			} else {
				retCode = 2022;
			}

		} catch (Exception e) {
			e.printStackTrace();
			retCode = 2022;
		}

		return retCode;
	}

	@Override
	public int connectHotspotOrSave(Context context, String account, String vcode,
			boolean isAutoLogin) {

		DebugLog.logDebug(LOG_TAG, "capital airport phone + smscode auth");
		int retCode;
		// The code goes into authCode unencoded, and authType is fixed at 0.
		String loginUrl = baseUrl + activePath + "?callback=callback"
				+ "&authCode=" + vcode + "&authType=0" + "&_="
				+ System.currentTimeMillis();
		Map<String, String> headers = null;
		String res = this.httpClient.request(loginUrl, headers,
				true, 0);
		DebugLog.logDebug(LOG_TAG, "response smsAuth res:" + res);

		// The reply is only logged; a positive connectivity state gives 1005, anything else 2022.
		int networkState = new HttpRequester().isNetworkConnected();
		if (networkState > 0) {
			DebugLog.logDebug(LOG_TAG, "Login sucess!!");
			retCode = 1005;
		} else {
			retCode = 2022;
		}
		return retCode;
	}

	@Override
	public int disconnectHotspot(Context context, String htmlBody, String url) {

		// Stays 2023 unless the m/login page passes the script check below.
		int retCode = 2023;
		// 请求测试网页index 拿到结果重定向url
		String indexStr = "/index";
		String indexUrl = PageParser.resolveUrl(indexStr, url);

		DebugLog.logDebug(LOG_TAG, "/index 的地址是：" + indexUrl);

		String resIndex = this.httpClient.request(indexUrl, 0);

		if (TextUtils.isEmpty(resIndex)) {
			recordFailure(htmlBody);
		} else {
			String m_login = "m/login";
			// 请求portal认证
			String mLoginUrl = PageParser.resolveUrl(m_login, this.httpClient.lastUrl);
			resIndex = this.httpClient.request(mLoginUrl, 0);
			DebugLog.logDebug(LOG_TAG, "get portal:" + resIndex);

			// 验证页面正确性
			if (!TextUtils.isEmpty(resIndex)) {
				// Both script names must appear. An empty reply records nothing and leaves 2023,
				// while a non-empty page lacking either name is recorded as the failure.
				if (resIndex.contains("login_init.js")
						&& resIndex.contains("login_i18n.js")) {
					retCode = 1;
					this.portalPage = resIndex;
					this.pageUrl = this.httpClient.lastUrl;
				} else {
					recordFailure(resIndex);
				}
			}
		}

		return retCode;
	}
}
