/*
 * Logs onto a captive portal by posting a fixed subscription form, then checks connectivity.
 * bindAccounts fetches a probe page with an HttpClient made for each call. An exact success JSON
 * returns 1005, and an empty or null page returns 2039. Otherwise it needs the form named
 * OnlineSubscriptionForm with an http action resolved against baseUrl; without one it saves the
 * page for browser login and returns 2039.
 */
package com.evtatix.wifisdk.connect.hongkong;

import android.content.Context;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HongkongMtrAuth implements ConnectApi {
	private String logTag = HongkongMtrAuth.class.getSimpleName();

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		return 0;
	}

	@Override
	public int bindAccounts(Context context, String network, List<ClientAccount> list) {
		int result = 1005;
		HttpClient httpClient = new HttpClient(context);
		String page = httpClient.fetch("http://ping.portal-check.example/ping/check.html", 0);
		
		DebugLog.logDebug(logTag, "请求百度返回：" + page);
		if (page != null && page.length() > 0) {
			if (page.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
				result = 1005;
			} else {
				FormBean form = PageParser.findFormByName(page, "OnlineSubscriptionForm");
				String mtrUrl = form == null ? null : PageParser.resolveUrl(form.getAction(), httpClient.baseUrl);
				DebugLog.logDebug(logTag, "MTR 认证地址："+mtrUrl);
				
				if (form == null || mtrUrl == null || !mtrUrl.toLowerCase().startsWith("http")) {
					SdkUtils.saveLoginPortalInfo(context, page, network, "browser");
					result = 2039;
					return result;
				}

				// Fixed field values are sent instead of the form's own fields, and the post reply
				// is only logged.
				Map<String, String> params = new HashMap<String, String>();
				params.put("so_step", "40");
				params.put("so_planid", "28");
				params.put("so_agree", "on");
				params.put("so_secure", "on");
				params.put("so_is8021x", "");
				params.put("so_fail", "");
				params.put("renewSess", "null");

				String text = httpClient.post(mtrUrl, httpClient.encodeParams(params), 0);
				DebugLog.logDebug(logTag, "登录结果："+text);

				// The outcome rests on the connectivity test alone: a positive value gives 1005,
				// anything else 2024.
				HttpRequester requester = new HttpRequester();
				int isvalide = requester.isNetworkConnected();
				if (isvalide > 0) {
					result = 1005;
				} else {
					result = 2024;
				}
			}
		} else {
			result = 2039;
		}
		return result;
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
