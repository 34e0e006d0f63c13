/*
 * Logs the device into a captive-portal Wi-Fi network with one of a list of client accounts, and
 * logs it out again. bindAccounts fetches a fixed search page. If the reply contains that site's
 * own markers, the device is already online. Otherwise the reply is handed to loginAndVerify as
 * the portal page, and accounts are tried in order until one passes a reachability check. The
 * winning account's logout URL and the SSID are saved encrypted under LOGOUT_PARAMS_KEY; logout
 * reads them back, calls the URL only while still on that SSID, and then clears them.
 */
package com.evtatix.wifisdk.connect.woyun;

import android.content.Context;
import android.net.Uri;

import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WoYunConnector implements ConnectApi {
	private static String TAG = "WoYunAuthentication";
	private static final String LOGOUT_PARAMS_KEY = "woyun_logout_parameters";
	/**
	 * Id of the most recent account tried in bindAccounts, even if its login failed; stays 0 until
	 * the loop runs, and getErrorCode returns it.
	 */
	private int accountId = 0;
	
	private HttpClient connectHelper = null;

	public WoYunConnector(Context context) {
		this.connectHelper = new HttpClient(context);
	}

	@Override
	public int getStatus() {
		return 0;
	}

	/**
	 * Any non-empty response body counts as a successful logout; its content is not inspected.
	 */
	private boolean requestLogout(String logoutUrl) {
		String res = connectHelper.requestHtml(logoutUrl, true, 0);
		Log.e(TAG, "html = " + res);
		if ((res == null) || (res.length() <= 0)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int logout(Context context) {
		int logoutCode;

		/*
		 * get offline parameters
		 */
		String encryptedParams = WiFiinPreferences.getPreferenceString(context, LOGOUT_PARAMS_KEY);
		// Must use the same false flag as the encryptString call in bindAccounts, or the saved
		// parameters cannot be read back.
		String logoutParamsJson = SdkUtils.decryptString(encryptedParams, false);
		Map<String, String> parameters = JsonUtils.toMap(logoutParamsJson);
		// Nothing saved, or an empty map after a successful logout cleared the entry, gives 2047.
		if ((parameters == null) || (parameters.size() <= 0)) {
			logoutCode = 2047;
			return logoutCode;
		}

		String currentNetId = WifiConnector.getCurrentNetType(context);
		// Logout is only attempted on the network the login was made on; any other or no network
		// gives 2046.
		if ((currentNetId == null) || (!currentNetId.equals(parameters.get("ssid")))) {
			logoutCode = 2046;
			return logoutCode;
		}

		// On failure the saved parameters are kept, so logout can be retried.
		if (!requestLogout(parameters.get("logOutUrl"))) {
			return 2052;
		} else {
			/*
			 * logout success, clear logout parameters
			 */
			WiFiinPreferences.setPreferenceString(context, LOGOUT_PARAMS_KEY, "");
			return 1006;
		}

	}

	private boolean loginAndVerify(String userName, String password, String portalPageUrl) {
		Map<String, String> redirectParams = PageParser.parseUrlParams(portalPageUrl);

		Map<String, String> params = new HashMap<String, String>();
		params.put("vnoCode", "VNO_HOTSPOTAPP");
		params.put("custCode", userName);
		try {
			// If encryption throws, the password key is simply absent and the login request is
			// still sent.
			params.put("password", DesUtil.encrypt("YOUR_24_BYTE_3DES_KEY_00", password, "12345678"));
		} catch (Exception e) {
			Log.e(TAG, "加密报了异常");
			e.printStackTrace();
		}
		params.put("deviceType", "phone");
		// Client and access-point details are copied from the portal's redirect parameters under
		// the names the login API expects, e.g. wlanstamac becomes mac.
		params.put("ssid", redirectParams.get("ssid"));
		params.put("mac", redirectParams.get("wlanstamac"));
		params.put("ip", redirectParams.get("wlanuserip"));
		params.put("apmac", redirectParams.get("wlanapmac"));
		params.put("acip", redirectParams.get("wlanacip"));
		params.put("acCode", redirectParams.get("wlanacname"));
		params.put("authDevType", "A00");
		// first login
		String url = PageParser.resolveUrl("/api/interface.login", portalPageUrl);
		Log.e(TAG, "Login url : " + url);
		// Each pair is appended with a trailing '&', then the last '&' is cut; {a=1, b=2} gives
		// "?a=1&b=2", in HashMap order. params is never empty, so an '&' always exists.
		String temp = "?";
		Set<String> set = params.keySet();
		for (String str : set) {
			temp += str + "=" + Uri.encode(params.get(str)) + "&";
		}
		url += temp.substring(0, temp.lastIndexOf("&"));
		// get html
		String html = connectHelper.requestHtml(url, true, 0);
		Log.e(TAG, "html = " + html);
		/*
		 * the login counts as successful only if the network is reachable afterwards
		 */
		HttpRequester httpRequester = new HttpRequester();
		int checkCode = httpRequester.isNetworkConnected();
		if (checkCode > 0) {
			Log.i(TAG, "认证后验证网络成功");
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int bindAccounts(Context context, String ssid, List<ClientAccount> ctAccounts) {
		int bindResultCode;

		String portalPageUrl = "http://www.baidu.com";
		// get html
		String html = connectHelper.requestHtml(portalPageUrl, true, 0);
		// check reconnect
		if ((html != null) && (html.length() > 0)
				&& (html.contains("m.baidu.com")
				|| html.contains("m.baidu.com/news")
				|| html.contains("百度")
				|| html.contains("news.baidu.com"))) {
			bindResultCode = 1005;
			return bindResultCode;
		}
		boolean bindResult = false;
		// Checked after the probe, so a device that is already online gets 1005 even with no
		// accounts.
		if ((ctAccounts == null) || (ctAccounts.size() <= 0)) {
			bindResultCode = 2020;
			return bindResultCode;
		}
		/*
		 * bind the first account that logs in
		 */
		for (ClientAccount account : ctAccounts) {
			accountId = account.getId();
			if (loginAndVerify(account.getAccount(), account.getPassword(), html)) {
				bindResult = true;
				String logoutUrl = PageParser.resolveUrl("/api/interface.logout?vnoCode=VNO_HOTSPOTAPP&custCode="
						+ account.getAccount(), html);
				Map<String, String> params = new HashMap<String, String>();
				params.put("logOutUrl", logoutUrl);
				params.put("ssid", ssid);
				/*
				 * save current account's id to global
				 */
				WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", account.getId());
				/*
				 * save logout parameters
				 */
				WiFiinPreferences.setPreferenceString(context, LOGOUT_PARAMS_KEY,
						SdkUtils.encryptString(JsonUtils.mapToJson(params), false));
				break;
			} else {
				continue;
			}
		}

		// 2022 means every account was tried and none reached the network.
		bindResultCode = (bindResult == true) ? 1005
					: 2022;

		return bindResultCode;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public int getErrorCode() {
		// Reports the id of the last account tried, not an error code.
		return accountId;
	}
}
