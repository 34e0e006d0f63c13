/*
 * Runs a two-stage SMS login on a portal whose pages are found by following links and scripts.
 * disconnectHotspot takes the onclick of the registration button in the first page and follows it.
 * It then reads resourceID from that reply, loads the channel's mobile register page and follows
 * its iframe. If the frame references index.js, it stores the frame's contextType in preferences.
 * connectHotspotWithAccount then saves the login servlet URL and posts the phone to the SMS
 * servlet. connectHotspotOrSave, run later with the received code, reads both saved preferences
 * back and returns 2023 if no login URL was stored.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 辽宁门户短信验证码认证
 */
public class LiaoningAuth extends BaseAuth {

	private static final String LOG_TAG = LiaoningAuth.class.getSimpleName();

	private HttpClient httpClient;
	/**
	 * These preference keys carry state from the SMS-request stage to the login stage, which may
	 * run on another instance.
	 */
	private static final String LOGIN_URL_PREF_KEY = "iliaoning_loginurl";
	private static final String PARAM_TYPE_PREF_KEY = "iliaoing_param_type";
	private String portalPage = null;
	private String pageUrl = null;

	public LiaoningAuth(Context context) {
		httpClient = new HttpClient(context);
	}

	@Override
	public int connectHotspotWithAccount(Context context, String account,
			String phone, String htmlBody, String url) {
		int retCode;
		try {
			DebugLog.logDebug(LOG_TAG, "Start auth:" + LOG_TAG);
			retCode = this.disconnectHotspot(context, htmlBody, url);
			if (retCode != 1) {
				return retCode;
			}
			// 后台连接请求短信地址
			String loginUrl = PageParser.resolveUrl("/loginServlet.do", url);
			WiFiinPreferences.setPreferenceString(context, LOGIN_URL_PREF_KEY,
					loginUrl);
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", phone);

			String smsUrl = PageParser.resolveUrl("/sendMsgPwd.do", url);
			String queryUrl = httpClient.buildQuery(params);
			String response = httpClient.request(smsUrl, queryUrl, 0);
			DebugLog.logDebug(LOG_TAG, "the response of request smscode:" + response);
			// Only null counts as failure here, so an empty reply still yields 1009 and is stored
			// in trace.
			if (response != null) {
				this.trace.put("reqsmsrep", response);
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
	public int connectHotspotOrSave(Context context, String account,
			String vcode, boolean isAutoAuth) {
		int retCode;
		String loginUrl = WiFiinPreferences.getPreferenceString(context,
				LOGIN_URL_PREF_KEY);
		if (TextUtils.isEmpty(loginUrl)) {
			retCode = 2023;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", account);
			params.put("password", vcode);
			// The SMS code is posted as password, with an empty verifyCode and the contextType
			// scraped from the frame page.
			params.put("verifyCode", "");
			params.put("contextType", WiFiinPreferences.getPreferenceString(
					context, PARAM_TYPE_PREF_KEY));
			String queryStr = httpClient.buildQuery(params);
			String response = httpClient.request(loginUrl, queryStr, 0);
			DebugLog.logDebug(LOG_TAG, "the response of login:" + response);

			if (!TextUtils.isEmpty(response)) {
				this.trace.put("loginrep", response);
			}
			// The login reply is only traced; the returned code comes from SdkUtils.getSdkCode.
			retCode = SdkUtils.getSdkCode();

		}
		return retCode;
	}

	@Override
	public int disconnectHotspot(Context context, String htmlBody, String url) {
		int retCode;

		// Collects the onclick values of div elements with class login_g_btn_reg; only the first
		// match is used.
		List<String> urls = PageParser.matchTags(htmlBody, "div",
				"class=\"login_g_btn_reg\"", "onclick");
		DebugLog.logDebug(LOG_TAG, "urls:" + urls);

		String adUrl = "";
		if (urls == null || urls.size() == 0) {
		} else {
			adUrl = urls.get(0);
		}

		if (TextUtils.isEmpty(adUrl)) {
			retCode = 2023;
			recordFailure(htmlBody);
		} else {

			// Encoded quotes are dropped first, so onclick "location.href=&#39;/x&#39;" becomes
			// "location.href=/x" and then "/x".
			String nextUrl = adUrl.replaceAll("&#39;", "");
			DebugLog.logDebug(LOG_TAG, "nextUrl:" + nextUrl);

			// The prefix is cut only when href= appears after position 0; a value that starts with
			// href= is kept as it is.
			if (nextUrl.contains("href=")) {
				int hrefPos = nextUrl.indexOf("href=");
				if (hrefPos > 0) {
					nextUrl = nextUrl.substring(hrefPos + "href=".length());
				}
			}

			nextUrl = PageParser.resolveUrl(nextUrl, url);

			String quickLoginBtnRep = this.httpClient.request(nextUrl, 0);

			DebugLog.logDebug(LOG_TAG, "quickLoginBtnRep:" + quickLoginBtnRep);

			if (TextUtils.isEmpty(nextUrl)) {
				retCode = 2023;
				recordFailure(htmlBody);
			} else {
				String resourceId = "";
				String varName = "resourceID";
				// The map is seeded with resourceID before the script scan; a null result becomes
				// empty, giving the path /iLN/CustomerChannel//mobile/register/index.jsp.
				Map<String, Object> varMap = new HashMap<String, Object>();

				varMap.put(varName, "");
				SdkUtils.fillVarsFromScript(varMap, quickLoginBtnRep);

				resourceId = (String) varMap.get(varName);
				if (resourceId == null) {
					resourceId = "";
				}

				String path = "/iLN/CustomerChannel/" + resourceId
						+ "/mobile/register/index.jsp";
				// Resolved against the client's lastUrl after the button request, not against the
				// first page's url.
				String nextUrl2 = PageParser.resolveUrl(path, this.httpClient.lastUrl);

				String htmlBody2 = this.httpClient.request(nextUrl2, 0);

				String frameUrl = null;
				// First narrows the page to the iframe block, then takes its src value; no iframe
				// or no src gives 2023.
				if (TextUtils.isEmpty(htmlBody2) == false && htmlBody2.contains("<iframe")) {
					frameUrl = SdkUtils.extractBetween(htmlBody2, "<iframe",
							"iframe>", true);

					if (frameUrl != null) {
						frameUrl = SdkUtils
								.extractBetween(frameUrl, "src=\"", "\"", false);
					}
				}
				DebugLog.logDebug(LOG_TAG, "iframeUrl:" + frameUrl);
				if (TextUtils.isEmpty(frameUrl)) {
					retCode = 2023;
				} else {
					// A relative src is resolved against the register page address.
					frameUrl = PageParser.resolveUrl(frameUrl, nextUrl2);
					htmlBody2 = this.httpClient.request(frameUrl, 0);
					
					DebugLog.logDebug(LOG_TAG, "portalPage:" + htmlBody2);
					if (htmlBody2 == null || htmlBody2.contains("index.js") == false) {
						retCode = 2021;
						recordFailure(htmlBody);
					} else {
						Map<String, Object> varMap2 = new HashMap<String, Object>();
						varMap2.put("contextType", "");
						SdkUtils.fillVarsFromScript(varMap2, htmlBody2);
						
						String contextType = (String) varMap2.get("contextType");
						if (contextType == null) {
							contextType = "";
						}

						// Stored even when empty, replacing any earlier value, and later sent as
						// the contextType login field.
						WiFiinPreferences.setPreferenceString(context, PARAM_TYPE_PREF_KEY, contextType);

						retCode = 1;
						// The first page and its url are kept here, not the frame page that passed
						// the check.
						this.portalPage = htmlBody;
						this.pageUrl = url;
					}

				}

			}

		}
		return retCode;
	}
}
