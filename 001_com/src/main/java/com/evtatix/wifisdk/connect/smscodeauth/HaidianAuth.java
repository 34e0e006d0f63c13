/*
 * Performs SMS-code login on a portal whose login page holds a form named frmLogin.
 * disconnectHotspot follows the delayURL jump and keeps the page body and its final URL.
 * connectHotspotWithAccount reads the form fields and either asks for a code when the name field
 * is empty, saving the post URL and parameters to preferences, or posts a quick login when the
 * field is prefilled. connectHotspotOrSave reads those preferences, posts the phone and code, and
 * handleAuthResponse follows any returned link before a connectivity probe decides the result. All
 * requests of one instance go through the same HttpClient.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

public class HaidianAuth extends BaseAuth {

	private static final String LOG_TAG = HaidianAuth.class.getSimpleName();

	/**
	 * Preference keys that carry the post URL and form parameters from the code request to the
	 * login step.
	 */
	private static final String PORTAL_URL_KEY = "haidianwireless_portal_url";
	private static final String LOGIN_PARAMS_KEY = "haidianwireless_login_params";
	private static final String COOKIE_KEY = "haidianwirelee_cookie";

	/**
	 * Holds the body of the jump page, not a URL; it is the text searched for the frmLogin form.
	 */
	private String pageUrl = null;
	private String baseUrl = null;

	/**
	 * One client is used for every request of this instance, including the follow-up in
	 * handleAuthResponse.
	 */
	private HttpClient requester = null;

	public HaidianAuth(Context ctx) {
		requester = new HttpClient(ctx);
	}

	/**
	 * If the JSON response has an info value starting with http, that link is requested; the
	 * return value comes only from the connectivity probe, 1005 when positive and 2024 otherwise,
	 * including when the response is null.
	 */
	private int handleAuthResponse(String responseResult) {
		if (responseResult != null) {
			Map<String, String> paramMap = JsonUtils.toMap(responseResult);
			if (paramMap != null && paramMap.size() > 0 && paramMap.containsKey("info")) {
				String info = paramMap.get("info");
				if (info != null && info.startsWith("http")) {
					String response2 = requester.get(info, 0);
					DebugLog.logDebug(LOG_TAG, "the response of last request:"
							+ response2);
				}
			}
		}

		if (new HttpRequester().isNetworkConnected() > 0) {
			return 1005;
		} else {
			return 2024;
		}
	}

	@Override
	public int connectHotspotWithAccount(Context context, String ssidName, String phoneNo, String ssid, String bssid) {
		try {
			DebugLog.logDebug(LOG_TAG, "Start auth:" + LOG_TAG);
			WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40007);
			// Any result other than 1 from the page walk is returned as is.
			int result = disconnectHotspot(context, ssid, bssid);
			if (result != 1) {
				return result;
			}
			FormBean pf = PageParser.findFormByName(pageUrl, "frmLogin");

			if (pf == null) {
				result = 2023;
			} else {
				Map<String, String> loginParams = pf.getParams();
				if (loginParams == null) {
					result = 2021;
				} else {
					// The post target is a fixed path resolved against the final URL of the jump
					// page, not the form's own action.
					String action = "/cmps/admin.php/api/loginaction";
					String postUrl = PageParser.resolveUrl(action, baseUrl);
					// cache it for next step's use
					WiFiinPreferences.setPreferenceString(context,
							PORTAL_URL_KEY, postUrl);
					// A missing or empty name field means no number is remembered, so a code is
					// requested; a filled one allows quick login.
					if (!loginParams.containsKey("name")
							|| loginParams.get("name").length() <= 0) {
						// get the smsCode first
						loginParams.put("name", phoneNo);
						loginParams.put("submit_type", "getpwd");
						// Saved before the post so connectHotspotOrSave can reuse the form fields;
						// it replaces submit_type and supplies name and password itself.
						WiFiinPreferences.setPreferenceString(context,
								LOGIN_PARAMS_KEY, JsonUtils.toJson(loginParams));
						String rp = requester.post(postUrl,
								requester.encodeParams(loginParams), 0);
						DebugLog.logDebug(LOG_TAG,
								"the respone of requested smsCode:" + rp);
						// Any non-null response counts as the code request succeeding.
						if (rp != null) {
							result = 1009;
						} else {
							result = 2022;
						}
					} else {
						// 快捷登录
						loginParams.put("submit_type", "quicklogin");
						String rp = requester.post(postUrl,
								requester.encodeParams(loginParams), 0);
						DebugLog.logDebug(LOG_TAG, "the respone of quick login:" + rp);
						result = handleAuthResponse(rp);
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return 2022;
		}
	}

	@Override
	public int connectHotspotOrSave(Context ctx, String phoneNo, String smsCode, boolean alwaysConnect) {
		DebugLog.logDebug(LOG_TAG, LOG_TAG + "phone + smscode auth");
		// 日志中不输出验证码
		DebugLog.logDebug(LOG_TAG, "SmsCode Value：" + (TextUtils.isEmpty(smsCode) ? "" : "***"));
		// 2039 is returned when either the post URL or the parameter JSON is missing from
		// preferences.
		int result = 2039;

		String postUrl = WiFiinPreferences.getPreferenceString(ctx,PORTAL_URL_KEY);
		String loginParam = WiFiinPreferences.getPreferenceString(ctx, LOGIN_PARAMS_KEY);

		if (TextUtils.isEmpty(postUrl) || TextUtils.isEmpty(loginParam)) {// 为空就是地址为空、参数为空
			return result;
		}
		Map<String, String> loginParams = null;
		try {
			Gson g = new Gson();
			// A parse failure leaves the map null, which returns 2021 below.
			loginParams = g.fromJson(loginParam, HashMap.class);
		} catch (Exception e) {
			DebugLog.logDebug(LOG_TAG, "transf login ");
		}
		if (loginParams == null || loginParams.size() <= 0) {// post参数为空
			return 2021;
		}

		// These three puts override the values saved in step one, including submit_type=getpwd.
		loginParams.put("submit_type", "login");
		loginParams.put("name", phoneNo);
		loginParams.put("password", smsCode);
		String rp = requester.post(postUrl, requester.encodeParams(loginParams), 0);
		DebugLog.logDebug(LOG_TAG, "auth result:" + rp);
		result = handleAuthResponse(rp);

		return result;
	}

	@Override
	public int disconnectHotspot(Context ctx, String html, String portalUrl) {

		int result = 2023;
		String jumpUrl = SdkUtils.extractBetween(html, "delayURL(\"", "\")", false);
		if(jumpUrl != null && jumpUrl.startsWith("http")){
			String jumpHtml = requester.get(jumpUrl, 0);

			DebugLog.logDebug(LOG_TAG, "response of request jumpUrl:" + jumpHtml);
			if(jumpHtml != null && jumpHtml.contains("")){
				pageUrl = jumpHtml;
				// The final URL after redirects becomes the base that the login action path is
				// resolved against.
				baseUrl = requester.lastUrl;
				result = 1;
			} else {
				// 记录日志
				logPage(jumpHtml);
				result = 2021;
			}
		} 
		
		return result;
	}

}
