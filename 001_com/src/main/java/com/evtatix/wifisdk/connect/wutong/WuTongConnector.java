/*
 * Logs the device into a hotspot portal and out again by posting JSON to URLs that the probe and
 * portal supply. bindAccounts requests a check page with an Identity header. A trimmed,
 * case-insensitive {"result":"success"} body means the device is already online, and any other
 * non-empty body is taken as the portal URL itself. authenticate posts device details, plus hwid,
 * mac and ip from that URL's query, back to the URL and leaves the reply in authResponse.
 * bindAccounts then saves the reply's "disconnect" URL in plain text, and logout later posts to it
 * through the same authenticate path.
 */
package com.evtatix.wifisdk.connect.wutong;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WuTongConnector implements ConnectApi {
	private static final String TAG = WuTongConnector.class.getSimpleName();
	/**
	 * Preference key for the disconnect URL that bindAccounts saves and logout reads.
	 */
	private String LOGOUT_KEY_PREF = "WUTONG_LOGOUTKEY";

	/**
	 * Reply of the most recent authenticate call; callers must read it right after that call,
	 * since the next one overwrites it.
	 */
	private String authResponse;
	private String partnerKey = "YOUR_PARTNER_KEY";
	private HttpClient connectHelper = null;

	public WuTongConnector(Context context) {
		this.connectHelper = new HttpClient(context);
	}

	/**
	 * Passed to authenticate only to label its log lines.
	 */
	private String[] statusNames = new String[] { "online", "offline" };

	/**
	 * Returns 2023 when the URL has no query string, otherwise 1 as soon as the post is made,
	 * whatever the reply.
	 */
	private int authenticate(Context context, String portalPageUrl, String status) {
		int resultCode = 2023;

		DebugLog.logDebug(TAG, status + " url：" + portalPageUrl);

		int index = portalPageUrl.indexOf("?");
		if ((index < 0) || (index >= portalPageUrl.length())) {
			return resultCode;
		}

		String url = portalPageUrl.substring(0, index);
		// The query only supplies hwid, mac and ip; buildAuthParams replaces the map with a new
		// one.
		Map<String, String> params = PageParser.parseQuery(portalPageUrl);
		DebugLog.logDebug(TAG, status + " params：" + params.toString());
		if ((params == null) || (params.size() < 0)) {
			return resultCode;
		}
		params = buildAuthParams(context, params);
		DebugLog.logDebug(TAG, "url:" + url);
		String postData = JsonUtils.mapToJson(params);
		// The post goes to the full portal URL including its query; the stripped url above is only
		// logged.
		authResponse = connectHelper.post(portalPageUrl, postData);
		DebugLog.logDebug(TAG, status + " auth res：" + authResponse);
		resultCode = 1;
		return resultCode;
	}

	/**
	 * Builds fixed device and partner fields, then copies hwid, mac and ip from the query where
	 * present; a query {hwid=a, foo=b} adds only hwid=a.
	 */
	private Map<String, String> buildAuthParams(Context context, Map<String, String> rwParams) {
		Map<String, String> maps = new HashMap<String, String>();
		String[] wifiParams = new String[] { "hwid", "mac", "ip" };

		maps.put("stype", "android");
		maps.put("imei", RequestDeviceInfo.getImei(context));
		maps.put("partnerKey", partnerKey);
		maps.put("source", "hotspotapp");
		maps.put("idfa", "");
		maps.put("partnerUserId", String.valueOf(LoginDataUtils.getUserId2(context)));

		if (rwParams != null && rwParams.size() > 0) {
			for (String param : wifiParams) {
				if (rwParams.containsKey(param)) {
					maps.put(param, rwParams.get(param));
				}
			}
		}
		return maps;
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		int resultCode = 2047;
		// Empty when no login has saved a disconnect URL yet.
		String logout_url = WiFiinPreferences.getPreferenceString(context, LOGOUT_KEY_PREF);
		DebugLog.logDebug(TAG, "local saved url" + logout_url);
		if (TextUtils.isEmpty(logout_url)) {
			return 2047;
		}

		// A non-null reply gives 1006 and a null reply 2052; a saved URL without '?' makes
		// authenticate return 2023, leaving 2047. The saved URL is never cleared here.
		if (authenticate(context, logout_url, statusNames[1]) == 1) {
			resultCode = 2052;
			if (authResponse != null) {
				resultCode = 1006;
			}
		}

		return resultCode;

	}

	@Override
	public int bindAccounts(Context context, String ssid, List<ClientAccount> ctAccounts) {
		int bindResultCode;

		String CHECKTESTURL = "http://ping.hotspot-sdk.example/ping/check.html";

		// get html
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Identity", "hotspotapp");
		String html = connectHelper.requestHtmlWithHeaders(CHECKTESTURL, headers, true, 0);
		DebugLog.logDebug(TAG, "request check.html:" + html);
		boolean success = false;
		// check reconnect
		if ((html != null) && (html.length() > 0)) {
			String response1 = "{\"result\":\"success\"}";
			// Exact match against the probe's success body.
			if (html.trim().equalsIgnoreCase(response1)) {
				DebugLog.logDebug(TAG, "already Logined");
				return 1005;
			} else {
				DebugLog.logDebug(TAG, "get 302 value:" + html);
				// Any other body is treated as the redirect target URL.
				String portalPageUrl = html;

				if (TextUtils.isEmpty(portalPageUrl)) {
					return 2023;
				}

				bindResultCode = authenticate(context, portalPageUrl, statusNames[0]);
				// Passes on 2023 when the portal URL has no query string.
				if (bindResultCode != 1) {
					return bindResultCode;
				}
				try {
					JSONObject jsonObj = new JSONObject(authResponse);
					// getString throws when "disconnect" is missing, so no logout URL is saved,
					// but the network check below still runs.
					String logout_url = jsonObj.getString("disconnect");
					if (logout_url != null) {
						WiFiinPreferences.setPreferenceString(context, LOGOUT_KEY_PREF, logout_url);
					}

				} catch (JSONException e) {
					DebugLog.logDebug(TAG, "logout url not saved, auth response unparsable: " + e.getMessage());
				}

				HttpRequester httpRequester = new HttpRequester();
				int checkCode = httpRequester.isNetworkConnected();
				// Login counts as successful only if the network is reachable afterwards;
				// otherwise 2024.
				if (checkCode > 0) {
					success = true;
					DebugLog.logDebug(TAG, "check network success after login");
				}
			}
		} else {
			// No probe reply at all gives 2023.
			return 2023;
		}

		bindResultCode = (success == true) ? 1005
				: 2024;

		return bindResultCode;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public int getErrorCode() {
		return 0;
	}
}
