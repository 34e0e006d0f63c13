/*
 * Makes one HTTP GET to a fixed check page and classifies the connection. It returns 2023 for a
 * null or empty reply, 1005 when the trimmed body equals {"result":"success"} ignoring case, and 1
 * for any other body, which callers pass on as a portal page. The body and the client's lastUrl
 * are kept for getResponse and getRedirectUrl, which only hold results after checkConnectivity has
 * run.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.connect.HttpClient;

public class PingChecker {
	private static final String TAG = PingChecker.class.getSimpleName();
	private String pingResponse = null;
	private String redirectUrl = null;
	private HttpClient httpClient = null;

    public PingChecker(Context context) {
        httpClient = new HttpClient(context);
    }

    public int checkConnectivity() {
		int result;

		// Cleared first so a failed fetch never leaves the previous reply visible through the
		// getters.
		pingResponse = null;
		redirectUrl = null;
		DebugLog.logDebug(TAG, "ping check.html");
		pingResponse = httpClient.fetchUrl(
				"http://ping.connectivity.example/ping/check.html", 0);
		redirectUrl = httpClient.lastUrl;
		DebugLog.logDebug(TAG, "ping check.html Response:" + pingResponse);
		if (TextUtils.isEmpty(pingResponse)) {
			result = 2023;
		} else if ("{\"result\":\"success\"}"
				.equalsIgnoreCase(pingResponse.trim())) {
			DebugLog.logDebug(TAG, "alreald logined");
			result = 1005;
		} else {
			result = 1;
		}
		return result;
	}

	public String getResponse() {
		return pingResponse;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
