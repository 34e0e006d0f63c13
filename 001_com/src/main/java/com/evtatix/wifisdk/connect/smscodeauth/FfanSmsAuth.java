/*
 * Drives a multi-page captive portal to SMS login across two calls. disconnectHotspot follows the
 * first page's meta refresh, then a script replace(...) target, then an iframe, collecting QS and
 * CMAC values on the way. It returns 1 only when the final page references china_times.js, and
 * keeps that page and its URL in fields. connectHotspotWithAccount runs that chain, fills
 * loginForm with QS and CMAC, stores the form and a check-code URL template in preferences, then
 * requests the SMS. connectHotspotOrSave reads both preferences back, so it needs the earlier call
 * to have stored them; it then sends the code and posts the login form followed by the wisprlogin
 * form.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

public class FfanSmsAuth extends BaseAuth {
	private static final String logTag = FfanSmsAuth.class.getSimpleName();
	private static final String CHECKCODE_URL_KEY = "ffan_checkcode_URL";
	private static final String LOGIN_FORM_KEY = "ffan_login_form";
	/**
	 * One client per instance so all steps share it. disconnectHotspot reads its lastUrl after a
	 * fetch to resolve a relative iframe src.
	 */
	HttpClient httpClient;
	private int retryCount = 0;
	/**
	 * portalPage and iframeUrl are set only when disconnectHotspot returns 1, and
	 * connectHotspotWithAccount reads them on the same instance.
	 */
	private String portalPage = null;
	// iframe url, base for relative urls
	private String iframeUrl = null;
	// for checkCode request url
	private String checkCodeUrl;
	// param for requesting sms
	private String qsParam;
	private String cmacParam;

	public FfanSmsAuth(Context context) {
		httpClient = new HttpClient(context);
	}

	// 请求验证码
	@Override
	public int connectHotspotWithAccount(Context context, String apSsid,
			String userMobile, String firstPageHtml, String firstPageUrl) {
		int result;
		try {
			DebugLog.logDebug(logTag, "Start auth:" + logTag);
			// Stored before any network step, so the apid is saved even if the chain below fails.
			WiFiinPreferences.setPreferenceInt(context,
					"SMSAUTH_NEXTSTEP_APID",
					40006);

			// extract from web1 or 2 : url
			result = disconnectHotspot(context, firstPageHtml, firstPageUrl);
			if (result != 1) {
				return result;
			}

			// extract login form and session_id from portal page
			FormBean loginForm = PageParser.findFormByAttr(portalPage,
					"loginForm", "id");
			// session_id is seeded with an empty string before the script lookup. If it is still
			// empty afterwards, or the form or its params are missing, the method returns 2023.
			Map<String, Object> trashVar = new HashMap<String, Object>();
			trashVar.put("session_id", "");
			SdkUtils.fillVarsFromScript(trashVar, portalPage);
			String sessionId = (String) trashVar.get("session_id");

			if (!"".equals(sessionId) && loginForm != null
					&& loginForm.getParams() != null) {
				Map<String, String> tmpParams = loginForm.getParams();
				// QS and CMAC come from disconnectHotspot's parse of the location page and are
				// stored inside the form for the later login post.
				tmpParams.put("QS", qsParam);
				tmpParams.put("CMAC", cmacParam);
				loginForm.setParams(tmpParams);
				// save login form after fill required params chiefly for
				// requesting sms code
				WiFiinPreferences.setPreferenceString(context, LOGIN_FORM_KEY,
						JsonUtils.toJson(loginForm));
			} else {
				result = 2023;
				return result;
			}

			// checkCode url, '%s' is replaced by the sms code later
			checkCodeUrl = String.valueOf("/checkmobilecode?version=1&code=%s&mobile="
					+ userMobile + "&SESSIONID=" + sessionId);

			// save url after fill params
			checkCodeUrl = PageParser.resolveUrl(checkCodeUrl, iframeUrl);
			WiFiinPreferences.setPreferenceString(context, CHECKCODE_URL_KEY,
					checkCodeUrl);
			// request sms code

			String inpor = loginForm.getParams().get("inpVersion");
			// The form's inpVersion becomes the version query value, with 1 used when it is absent
			// or empty.
			if (TextUtils.isEmpty(inpor)) {
				inpor = "1";
			}
			String reqSmsUrl = "/getmobilecode?version=" + inpor;
			reqSmsUrl = reqSmsUrl + "&tid=2&mobile=" + userMobile
					+ "&SESSIONID=" + sessionId;
			reqSmsUrl = PageParser.resolveUrl(String.valueOf(reqSmsUrl), iframeUrl);

			String respReqSms = httpClient.fetchUrl(reqSmsUrl, 0);

			DebugLog.logDebug(logTag, "reqSmsUrl:" + reqSmsUrl + "\nrespReqSms:"
					+ respReqSms);
			trace.put("reqSmsUrl", reqSmsUrl);
			trace.put("respReqSms", respReqSms);

			// Any non-null reply counts as the SMS having been requested, and its content is not
			// checked. On null, the code from SdkUtils.getSdkCode is passed on.
			if (respReqSms != null) {
				result = 1009;
			} else {
				result = SdkUtils.getSdkCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 2022;
		}
		return result;
	}

	@Override
	public int connectHotspotOrSave(Context context, String userMobile,
			String smsCode, boolean isMainConnect) {
		int result;

		// get checkCode url and login form
		checkCodeUrl = WiFiinPreferences.getPreferenceString(context,
				CHECKCODE_URL_KEY);
		String loginFormJson = WiFiinPreferences.getPreferenceString(context,
				LOGIN_FORM_KEY);

		// If either value is missing there is nothing to send, so the method returns 2023 before
		// any request.
		if (TextUtils.isEmpty(checkCodeUrl) || TextUtils.isEmpty(loginFormJson)) {
			return 2023;
		}
		// replace formatter '%s' in checkCodeURL by 'smscode'
		checkCodeUrl = String.format(checkCodeUrl, smsCode);
		// The check-code reply is only logged and traced, and the form post follows whatever it
		// contains.
		String checkCodeResp = httpClient.fetchUrl(checkCodeUrl, 0);
		DebugLog.logDebug(logTag, "checkCodeUrl:" + checkCodeUrl
				+ "\nthe response of checkCode:" + checkCodeResp);
		trace.put("checkCodeUrl", checkCodeUrl);
		trace.put("respCheckCode", checkCodeResp);

		FormBean loginForm = (FormBean) JsonUtils.fromJson(loginFormJson,
				new NetworkClient(this).getType());

		String respLoginFormJump = httpClient.post(loginForm.getAction(),
				httpClient.encodeParams(loginForm.getParams()), 0);
		DebugLog.logDebug(logTag, "the response of submit form:" + respLoginFormJump);
		trace.put("respLoginForm", respLoginFormJump);

		// The login post's reply must hold a form named wisprlogin with an action and params;
		// otherwise the result is 2022.
		FormBean wisprloginFm = PageParser.findFormByAttr(respLoginFormJump,
				"wisprlogin", "name");
		if (wisprloginFm != null && !TextUtils.isEmpty(wisprloginFm.getAction())
				&& wisprloginFm.getParams() != null) {

			String respWisprloginFm = httpClient.post(wisprloginFm.getAction(),
					httpClient.encodeParams(wisprloginFm.getParams()), 0);
			DebugLog.logDebug(logTag, "the response of last jump:"
					+ respWisprloginFm);
			trace.put("wisprloginFm", respWisprloginFm);

			// The final result comes from SdkUtils.getSdkCode after the wisprlogin post, not from
			// the reply body.
			result = SdkUtils.getSdkCode();
		} else {
			result = 2022;
		}
		return result;
	}

	@Override
	public int disconnectHotspot(Context context, String firstPageHtml,
			String firstPageUrl) {
		int result;
		// get nextUrlA from the meta refresh of the first page
		// request this url to get html which contains iframe and script page

		// web1 refresh url value
		String nextUrlA = PageParser
				.findMetaRefresh(firstPageUrl, firstPageHtml);
		DebugLog.logDebug(logTag, "refresh url:" + nextUrlA);
		trace.put("refreshUrl", nextUrlA);

		// Each step below returns 2023 as soon as a URL or a reply is missing or empty.
		if (TextUtils.isEmpty(nextUrlA)) {
			return 2023;
		}

		// request refresh url,web2
		String respUrlA = httpClient.fetchUrl(nextUrlA, 0);
		DebugLog.logDebug(logTag, "1. response of request refresh url:" + respUrlA);
		trace.put("refreshResp", respUrlA);

		if (TextUtils.isEmpty(respUrlA)) {
			return 2023;
		}

		// web3 location url value
		String tagVar = respUrlA.replaceAll("[\"']", "").replaceAll("\\s*", "");
		String locationUrl = SdkUtils.extractBetween(tagVar, "replace(", ")",
				false);
		if (TextUtils.isEmpty(locationUrl)) {
			return 2023;
		}

		String respLocationUrl = httpClient.fetchUrl(locationUrl, 0);
		DebugLog.logDebug(logTag, "response of resquest location url:"
				+ respLocationUrl);
		trace.put("locationUrl", locationUrl);
		trace.put("locationresp", respLocationUrl);

		if (TextUtils.isEmpty(respLocationUrl)) {
			return 2023;
		}
		
		//web3 iframe url
		String tmp_respLocationUrl = null;
		// When the location page holds an iframe, its src replaces locationUrl, and a relative src
		// is resolved against the client's lastUrl. If no src is found, locationUrl ends up null
		// or empty and the check below returns 2023.
		if (respLocationUrl.contains("iframe")) {
			tmp_respLocationUrl = SdkUtils.extractBetween(respLocationUrl,"<iframe", "</iframe>", false);
			if (tmp_respLocationUrl != null) {
				tmp_respLocationUrl = tmp_respLocationUrl.replaceAll("\\s*", "");
				tmp_respLocationUrl = SdkUtils.extractBetween(tmp_respLocationUrl, "src=\"", "\"", false);
				if (!TextUtils.isEmpty(tmp_respLocationUrl)) {
					tmp_respLocationUrl = PageParser.resolveUrl(tmp_respLocationUrl,httpClient.lastUrl);
				}
			}
			locationUrl = tmp_respLocationUrl;
		}
		//web3 other url,qs、cmac param for requesting sms code
		tagVar = respLocationUrl.replaceAll("\\s*", "");
		qsParam = SdkUtils.extractBetween(tagVar, "varQS=\"", "\",", false);
		cmacParam = SdkUtils.extractBetween(tagVar, "CMAC=\"", "\",", false);
		DebugLog.logDebug(logTag, "QS:" + qsParam + "\nCMAM:" + cmacParam);

		trace.put("iframeUrl", locationUrl);
		if (TextUtils.isEmpty(locationUrl) || TextUtils.isEmpty(qsParam)
				|| TextUtils.isEmpty(cmacParam)) {
			return 2023;
		}
		
		respLocationUrl = httpClient.fetchUrl(locationUrl, 0);
		DebugLog.logDebug(logTag, "the response of request iframe src:(portal)"
				+ respLocationUrl);

		// if portal page is correct,direct to test send msg
		// otherwise return error
		if (respLocationUrl != null) {
			if (respLocationUrl.contains("china_times.js")) {
				portalPage = respLocationUrl;
				iframeUrl = locationUrl;
				result = 1;
				trace.put("portalPage", portalPage);
			} else {
				recordPage(respLocationUrl);
				result = 2021;
			}
		} else {
			recordPage(respLocationUrl);
			result = 2021;
		}

		return result;
	}

}
