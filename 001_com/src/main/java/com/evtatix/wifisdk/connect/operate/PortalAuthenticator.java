package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;
import java.util.Map;

/**
 * 中国联通(ChinaUnicom) portal login with the operator's accounts. The login form (without the
 * password) is kept in parsedForm; the caller saves it as JSON and hands it back to logout, which
 * sends it to the logout address.
 */
public class PortalAuthenticator extends PortalOperator {

	public boolean authSucceeded = false;
	public Map<String, String> parsedForm = null;
	/** the logout form as it was sent */
	public final FormRequest formRequest = new FormRequest();
	/** the portal's answer to the logout */
	public final PortalHttp portalHttp = new PortalHttp();
	private Context context;

	public PortalAuthenticator() {
		super(null);
	}

	public int login(Context context, String ssid, List<Accounts> accounts, List<ClientAccount> clientAccounts) {
		this.context = context;
		int result = loginAccounts(context, ssid, accounts, clientAccounts);
		authSucceeded = loggedIn;
		parsedForm = formParams;
		return result;
	}

	/**
	 * Sends the saved form (JSON of parsedForm) to the saved logout address.
	 */
	public boolean logout(String url, String formJson, String agent) {
		Map<String, String> form = JsonUtils.fromJson(formJson, new TypeToken<Map<String, String>>() {}.getType());
		com.evtatix.wifisdk.connect.HttpClient http = new com.evtatix.wifisdk.connect.HttpClient(context);
		formRequest.body = form == null ? "" : http.encodeParams(form);
		portalHttp.result = http.post(url, formRequest.body, "G3WLAN".equals(agent) ? 1 : 0);
		return portalHttp.result != null;
	}

	public static class FormRequest {
		String body = "";

		public String buildRequest() {
			return body;
		}
	}

	public static class PortalHttp {
		String result = null;

		public String getLogoutResult() {
			return result;
		}
	}
}
