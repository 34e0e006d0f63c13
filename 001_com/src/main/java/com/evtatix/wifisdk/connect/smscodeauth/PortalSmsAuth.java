/*
 * Signs in on a portal reached through a first page's myForm and a loginIframe, using an SMS code
 * as the password. disconnectHotspot submits myForm and fetches the first iframe src that starts
 * with http. It accepts the page only when the page loads both portal.min.js and common.min.js,
 * and keeps its HTML and URL in fields. connectHotspotWithAccount stores that URL and a map of
 * script variables in preferences, then requests the code through the getAccount REST service.
 * connectHotspotOrSave reads both values back, posts loginByPortal with the phone and code, and
 * judges success by a separate network check.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalSmsAuth extends BaseAuth {
	private static final String logTag = PortalSmsAuth.class.getSimpleName();
	private static final String PORTAL_URL_KEY = "cmccfree_portal_url";
	private static final String LOGIN_PARAMS_KEY = "cmccfree_login_params";
	private String portalPageHtml = null;
	private String portalUrl = null;

	private static String postPortalRequest(Context context, String portalUrl,
			String servicePath, Map<String, Object> params) {

		// Each key is prefixed with "paramMap." and each value is stringified, so phone=P is
		// posted as paramMap.phone=P. A null map posts no fields.
		Map<String, String> internalParams = new HashMap<String, String>();
		if (params != null) {
			for (String key : params.keySet()) {
				internalParams.put(String.valueOf("paramMap." + key),
						String.valueOf(params.get(key)));
			}
		}

		// For example, servicePath portalAccountService.getAccount gives
		// /wlan-portal-web/service/portalAccountService.getAccount.rest?t=<current millis>, which
		// is then resolved against portalUrl.
		String suffix = "/wlan-portal-web/service/" + servicePath + ".rest?t="
				+ System.currentTimeMillis();

		String nextUrl = PageParser.resolveUrl(String.valueOf(suffix),
				portalUrl);
		HttpClient httpClient = new HttpClient(context);

		return httpClient.post(nextUrl,
				httpClient.encodeParams(internalParams), 0);
	}

	// 找html页面里面的变量
	public static void extractPageVariables(Map<String, Object> vars,
			String portalHtml) {
		// A null or empty map does nothing. The caller's keys name the variables to look for.
		if (vars == null || vars.size() <= 0) {
			return;
		}
		for (String varName : vars.keySet()) {
			// Matches single-quoted script assignments such as var spe = 'x'; and captures the
			// text inside the quotes. If a name occurs several times, the last match wins, and a
			// name that is not found keeps its seeded value.
			Pattern pattern = Pattern.compile("var\\s*" + varName
					+ "\\s*=\\s*'([.]*[^'\\n]*)'\\s*;");
			Matcher matcher = pattern.matcher(portalHtml);

			while (matcher.find()) {
				DebugLog.logDebug(logTag, "适合的0:" + matcher.group(1));
				vars.put(varName, matcher.group(1));
			}
		}
	}

	// 请求验证码
	@Override
	public int connectHotspotWithAccount(Context context, String apSsid,
			String userMobile, String firstPageHtml, String firstPageUrl) {

		try {
			DebugLog.logDebug(logTag, "Start auth:" + logTag);
			// Saved before the page chain so the next-step apid survives a failure below.
			WiFiinPreferences.setPreferenceInt(context,
					"SMSAUTH_NEXTSTEP_APID",
					40014);
			int rsCode = disconnectHotspot(context, firstPageHtml,
					firstPageUrl);
			if (rsCode != 1) {
				return rsCode;
			}

			// 存portal
			WiFiinPreferences.setPreferenceString(context, PORTAL_URL_KEY,
					portalUrl);

			// Seeded with empty strings so that extractPageVariables looks up these names, and any
			// name not found stays empty in the stored login params.
			Map<String, Object> portalVars = new HashMap<String, Object>();
			portalVars.put("wlanacname", "");
			portalVars.put("wlanuserip", "");// 客户端ip
			portalVars.put("wlanacssid", "");
			portalVars.put("spe", "");
			portalVars.put("ua", "");// 客户端ua

			extractPageVariables(portalVars, portalPageHtml);

			// Added after extraction, so values from the page cannot override them.
			portalVars.put("actiontype", "LOGIN");
			portalVars.put("forceflag", 1);
			// 存登录参数
			WiFiinPreferences.setPreferenceString(context, LOGIN_PARAMS_KEY,
					JsonUtils.toJson(portalVars));

			// first,request msg

			Map<String, Object> smsCodeParams = new HashMap<String, Object>();
			smsCodeParams.put("phone", userMobile);
			// The SSID sent with the code request falls back to a fixed default when the page gave
			// none.
			if (!TextUtils.isEmpty((CharSequence) portalVars.get("wlanacssid"))) {
				smsCodeParams.put("wlanSsid", portalVars.get("wlanacssid"));
			} else {
				smsCodeParams.put("wlanSsid", "CMCC-FREE");
			}

			String portalRsp = postPortalRequest(context, portalUrl,
					"portalAccountService.getAccount", smsCodeParams);

			DebugLog.logDebug(logTag,
					"the respone of requested smsCode:" + portalRsp);
			// Any non-null reply counts as the code having been requested. A null reply or an
			// exception falls through to 2022.
			if (portalRsp != null) {
				return 1009;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 2022;
	}

	// login with phone + smsCode
	@Override
	public int connectHotspotOrSave(Context context, String userMobile,
			String smsCode, boolean isMainConnect) {
		DebugLog.logDebug(logTag, logTag + "Yoshinoya phone + smscode auth");
		DebugLog.logDebug(logTag, "SmsCode Value：" + (TextUtils.isEmpty(smsCode) ? "" : "******"));

		HttpClient httpClient = new HttpClient(context);

		int result;
		// params prepare
		String portalUrl = WiFiinPreferences.getPreferenceString(context,
				PORTAL_URL_KEY);
		String loginPortalParams = WiFiinPreferences.getPreferenceString(
				context, LOGIN_PARAMS_KEY);

		// Without both stored values there is nothing to post, so the method returns 2039 before
		// any request.
		if (TextUtils.isEmpty(portalUrl) || TextUtils.isEmpty(loginPortalParams)) {
			return 2039;
		}

		Map<String, Object> params = null;
		try {
			// The stored map is read back with String values. A parse failure leaves params null,
			// which leads to 2021.
			Map<String, String> storedParams = new Gson().fromJson(loginPortalParams,
					new TypeToken<HashMap<String, String>>() {}.getType());
			params = new HashMap<String, Object>(storedParams);
		} catch (Exception e) {
			DebugLog.logDebug(logTag, "transf login ");
		}
		if (params != null && params.size() > 0) {
			params.put("USER", userMobile);
			params.put("PWD", smsCode);
			// The page's ua value is sent under the key useragent instead, so it reaches the
			// service as paramMap.useragent.
			if(params.containsKey("ua")){
				params.put("useragent", params.get("ua"));
				params.remove("ua");
			}			
				
			String responseString = postPortalRequest(context, portalUrl,
					"portalAccountService.loginByPortal", params);

			DebugLog.logDebug(logTag, "auth result:" + responseString);
			// The login reply is only logged. Success is decided by
			// HttpRequester.isNetworkConnected returning a positive value, which gives 1005;
			// otherwise the result is 2024.
			if (new HttpRequester().isNetworkConnected() > 0) {
				result = 1005;
			} else {
				result = 2024;
			}
		} else {
			result = 2021;
		}

		return result;
	}

	@Override
	public int disconnectHotspot(Context context, String firstPageHtml,
			String firstPageUrl) {
		int result;
		// The first page must contain a form named myForm; without it the page is recorded and
		// 2023 returned.
		FormBean loginForm = PageParser.findFormByName(firstPageHtml,
				"myForm");
		if (loginForm == null) {
			recordPage(firstPageHtml);
			return 2023;
		}

		String nextUrlA = PageParser.resolveUrl(loginForm.getAction(),
				firstPageUrl);
		DebugLog.logDebug(logTag,
				"nextUrlA:" + nextUrlA + "myForm:" + loginForm);
		// submit myForm
		HttpClient httpClient = new HttpClient(context);
		String rspNextUrlA = httpClient.post(nextUrlA,
				httpClient.encodeParams(loginForm.getParams()), 0);

		DebugLog.logDebug(
				logTag,
				"request first myForm in first 200 web page ,response:"
						+ rspNextUrlA);

		if (rspNextUrlA == null) {
			recordPage(firstPageHtml);
			return 2023;
		}
		// extract portal url from iframe src
		String portalUrlSrc = null;
		// Of the src values matchTags returns for the loginIframe iframe, the first that starts
		// with http is used, so a relative src is never followed.
		List<String> srcsFound = PageParser.matchTags(rspNextUrlA, "iframe",
				"id=\"loginIframe\"", "src");
		if (srcsFound != null && srcsFound.size() > 0) {
			for (String src : srcsFound) {
				if (src != null && src.startsWith("http")) {
					portalUrlSrc = src;
					break;
				}
			}
		}

		if (TextUtils.isEmpty(portalUrlSrc)) {
			recordPage(firstPageHtml);
			return 2023;
		}
		String respPortal = httpClient.fetchUrl(portalUrlSrc, 0);
		DebugLog.logDebug(
				logTag,
				"request iframe src in first 200 web page ,response(portal):"
						+ respPortal);
		// Both script names must appear for the page to count as this portal. portalUrl takes the
		// client's lastUrl after the fetch, and the REST paths are later resolved against it.
		if (respPortal != null && respPortal.contains("js/portal.min.js")
				&& respPortal.contains("common.min.js")) {
			portalPageHtml = respPortal;
			portalUrl = httpClient.lastUrl;
			result = 1;
		} else {
			recordPage(respPortal);
			result = 2021;
		}

		return result;
	}
}
