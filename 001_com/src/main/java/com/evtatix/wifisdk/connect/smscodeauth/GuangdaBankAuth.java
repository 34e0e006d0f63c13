/*
 * Drives a two-step SMS login against a portal that embeds a JavaScript authConfig object.
 * disconnectHotspot walks from the redirected bootstrap page to the portal page and keeps its body
 * and final URL in fields. connectHotspotWithAccount then merges the authConfig values with the
 * portal URL's query parameters, asks the portal's account API to send a code, and saves the
 * parameters and URL to the database. connectHotspotOrSave reads those saved values back, calls
 * the login API with the phone number and code, and follows the returned jump URL. The login
 * outcome is then decided by a network connectivity probe.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GuangdaBankAuth extends BaseAuth {

	private static final String LOG_TAG = GuangdaBankAuth.class
			.getSimpleName();

	/**
	 * Database keys under which step one stores the request parameters and portal URL for
	 * connectHotspotOrSave to read back.
	 */
	private final String paramsKey = "guangdabank_param";
	private final String portalUrlKey = "guangdabank_portalurl";

	/**
	 * Body of the portal page found by disconnectHotspot; it is null until that method returns 1.
	 */
	private String portalScript = null;

	/**
	 * Final URL after redirects of the portal page; connectHotspotOrSave replaces it with the
	 * saved and URL-encoded value.
	 */
	private String portalUrl = null;

	// 获取auth_config中的数据
	public static String extractAuthConfig(String js) {
		// An unmatched script gives an empty string, which makes parseAuthConfig fail and return
		// null.
		StringBuffer sb = new StringBuffer();
		// Captures from the opening brace to the last closing brace on one line with no single
		// quote in between, so var authConfig = {"a":1}; yields {"a":1}.
		Pattern patter = Pattern.compile("var\\s*authConfig\\s*=\\s*(\\{[.]*[^'\\n]*\\})\\s*;");
		Matcher m = patter.matcher(js);
		if (m.find()) {
			DebugLog.logDebug(LOG_TAG, "the match value:"+m.group(1));
			sb.append(m.group(1));
		}
		return sb.toString();
	}

	/**
	 * Returns null when the JSON is invalid or any of the five fields is missing, so callers treat
	 * null as a parse failure.
	 */
	private Map<String, String> parseAuthConfig(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jopt = new JSONObject(json);
			String domain = jopt.getString("iAuthDomain");
			JSONObject params = jopt.getJSONObject("iParams");
			String ip = params.getString("wlanuserip");
			String mac = params.getString("wlanacip");
			String ssid = params.getString("ssid");
			String bitype = jopt.getString("bitype");
			map.put("iAuthDomain", domain);
			map.put("userip", ip);
			map.put("nasip", mac);
			map.put("ssid", ssid);
			map.put("bitype", bitype);
		} catch (Exception e) {
			map = null;
			DebugLog.logDebug(LOG_TAG, "parse the json in the portal's js  failed");
		}
		return map;
	}

	/**
	 * 根据传入的手机号请求短信验证码
	 */
	@Override
	public int connectHotspotWithAccount(Context context, final String ssidName, String mobile, String ssid, String bssid) {
		int result;
		try {
			DebugLog.logDebug(LOG_TAG, "Start auth:" + LOG_TAG);
			WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40012);		
			// Only a result of 1 continues; any other code from the page walk is returned
			// unchanged.
			result = disconnectHotspot(context, ssid, bssid);
			if(result == 1) {
				Map<String, String> map = PageParser.parseQuery(portalUrl);
				
				Map<String, String> param2 = parseAuthConfig(extractAuthConfig(portalScript));
				if (param2 == null) {
					result = 2021;
				} else {
					// Query parameters are put after the authConfig values, so a key present in
					// both takes the URL's value.
					if (map != null) {
						Set<String> s = map.keySet();
						for (String str : s) {
							param2.put(str, map.get(str));
						}
					}
					param2.put("authtype", "1");
					param2.put("userName", mobile);
					// Saving to the database lets the second step rebuild the request without this
					// instance's fields.
					SdkUtils.saveToDb(context, paramsKey,
							JsonUtils.toJson(param2));// 存相关参数信息到库
					SdkUtils.saveToDb(context, portalUrlKey, portalUrl); // 存重定向url用于登录认证
					
					// Every parameter except iAuthDomain becomes a query pair after callback=abc,
					// in the map's iteration order.
					String loginUrl = param2.get("iAuthDomain") + "/api/v2/account?callback=abc";
					Set<String> skeys = param2.keySet();
					for (String key : skeys) {
						if (!("iAuthDomain".equalsIgnoreCase(key))) {
							loginUrl += "&" + key + "=" + param2.get(key);
						}
					}
					// The current time in milliseconds makes each request URL different.
					loginUrl += "&_="+ System.currentTimeMillis();
					
					String loginRp = new HttpClient(context)
							.get(loginUrl, 0);
					DebugLog.logDebug(LOG_TAG, "the response of request smscode :" + loginRp);
					// Any non-empty response counts as the code being sent; its content is not
					// checked.
					if(!TextUtils.isEmpty(loginRp)){
						result = 1009;
					} else {
						result = 2022;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 2022;
		}
		return result;
	}

	/**
	 * 根据传入的手机号和验证码进行登录认证
	 */
	@Override
	public int connectHotspotOrSave(Context ctx, String phoneNo,
			String smscode, boolean benefitLogin) {
		int res;
		// Both values come from connectHotspotWithAccount; if the parameters are missing, 2023 is
		// returned at once.
		portalUrl = SdkUtils.getStringFromDb(ctx, portalUrlKey);
		String param = SdkUtils.getStringFromDb(ctx, paramsKey);
		if (TextUtils.isEmpty(param)) {
			return 2023;
		}
		Map<String, String> param2 = null;
		try {
			// A parse failure leaves param2 null, which leads to 2023 below.
			param2 = JsonUtils.toMap(param);
		} catch (Exception e) {
		}
		if (portalUrl != null && param2 != null && param2.size() > 0) {
			try {
				// The portal URL is encoded because it is passed as the redirect query value; if
				// encoding fails, an empty string is sent.
				portalUrl = URLEncoder.encode(portalUrl, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				DebugLog.logDebug(LOG_TAG, "encode url failed!");
				portalUrl = "";
			}
			param2.put("userName", phoneNo);
			param2.put("password", smscode);
			param2.put("redirect", portalUrl);

			// 日志中不输出验证码
			Map<String, String> loggedParams = new HashMap<String, String>(param2);
			loggedParams.put("password", "***");
			DebugLog.logDebug(LOG_TAG, "get param for loc:" + loggedParams.toString());
			
			String loginUrl = param2.get("iAuthDomain") + "/api/v2/login?callback=abc";
			Set<String> skeys = param2.keySet();
			for (String key : skeys) {
				if (!("iAuthDomain".equalsIgnoreCase(key))) {
					loginUrl += "&" + key + "=" + param2.get(key);
				}
			}
			loginUrl += "&_="+ System.currentTimeMillis();
			HttpClient client = new HttpClient(ctx);
			
			String loginRp = client.get(loginUrl, 0);
			DebugLog.logDebug(LOG_TAG, "the response of login:" + loginRp);
			String jump = null;
			if (!TextUtils.isEmpty(loginRp)) {
				jump = SdkUtils.extractBetween(loginRp, "\"url\":\"", "\",", false);
			} 
			
			if(jump != null && jump.startsWith("http")){
				String lastJump = client.get(jump, 0);
				DebugLog.logDebug(LOG_TAG, "the response of the last jump:" + lastJump);
			} 
			
			// The result reflects the connectivity probe rather than the login response: a
			// positive value gives 1005, otherwise 2024.
			res = new HttpRequester().isNetworkConnected();
			if (res > 0) {
				res = 1005;
			} else {
				res = 2024;
			}
			
		} else {
			res = 2023;
		}
		
		return res;
	}

	@Override
	public int disconnectHotspot(Context ctx, String ssid, String html) {
		int result=2023;
		
		DebugLog.logDebug(LOG_TAG, "first 200 page url:"+html);
		// Only URLs containing bootstrap.html are handled; any other input returns 2023.
		if(html.contains("bootstrap.html")){
	    	String firstRequestReplace = html.replace("bootstrap.html", "mobile_index.html");
	        HttpClient httpClient = new HttpClient(ctx);
			String firstRequest = httpClient.get(firstRequestReplace, 0);
			DebugLog.logDebug(LOG_TAG, "the response of the first 200 page request:" + firstRequest);
		  
			if (!TextUtils.isEmpty(firstRequest)) {
				String passwordPage = SdkUtils.extractBetween(firstRequest, "href=","</script>", false);
				if (!TextUtils.isEmpty(passwordPage)) {
					passwordPage = passwordPage.replaceAll("['\"]", "").trim();
				    String portalPage = httpClient.get(passwordPage, 0);
					DebugLog.logDebug(LOG_TAG, "portalPage:" + portalPage);
					
				// check the passwordPage
					if(portalPage != null && portalPage.contains("stat.js")){
						// These two fields are what connectHotspotWithAccount reads next, so they
						// are set only when the page contains stat.js.
						portalScript = portalPage;
						portalUrl = httpClient.lastUrl;
				        result = 1;
					} else {
			        	// 记录日志
			        	logPage(portalPage);
			        	result = 2021;
					}
				} 
			} 
		}
		
		return result;
	}
}
