package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

import com.evtatix.wifisdk.connect.HttpClient;

/**
 * 中国移动(CMCC, CMCC-edu, CMCC-WEB) portal login with the operator's accounts. The logout address,
 * the form it is sent with and the agent are kept by the caller (WifiConnectController) and handed
 * back to logout.
 */
public class CmccOperator extends PortalOperator {

	private String logoutBody = null;

	public CmccOperator(Context context) {
		super(null);
	}

	public String getPortalUrl() {
		return portalUrl;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public String getLogoutParams() {
		return logoutParams;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Sends the saved logout form to the saved address; true when the portal answered.
	 */
	public boolean logout(Context context, String url, String body, String agent) {
		logoutBody = null;
		if (url == null || url.length() <= 0) {
			return false;
		}
		logoutBody = new HttpClient(context).post(url, body == null ? "" : body, "G3WLAN".equals(agent) ? 1 : 0);
		return logoutBody != null;
	}

	public String getLogoutBody() {
		return logoutBody;
	}
}
