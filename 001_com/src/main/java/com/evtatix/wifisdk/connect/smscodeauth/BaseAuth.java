package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;

import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.WifiConnectApi;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SMS-code portal logins (apid 40xxx). A login runs in two steps: authenticate finds
 * the portal behind the hotspot and asks it to send the code (1009), submitSmsCode sends the code
 * back (1005 when online). Each step notes what it requested and got in trace, which becomes the
 * parse result of the connect report; a page no step could handle is kept as the portal page to
 * save. The WifiConnectApi steps a subclass does not have answer 2048 (不认识的商业热点).
 */
public class BaseAuth implements WifiConnectApi, ConnectApi {

	protected Map<String, String> trace = new HashMap<String, String>();
	private String unknownPage = null;
	private String ssid = null;

	/**
	 * Runs the first step: checks what the hotspot answers, and when it is a portal page (not
	 * online, not empty) asks this portal for the code. Online (1005) and no answer (2023) are
	 * returned as they are.
	 */
	public int authenticate(Context context, String ssid, String phone) {
		PingChecker pingChecker = new PingChecker(context);
		int code = pingChecker.checkConnectivity();
		if (code == 1) {
			code = connectHotspotWithAccount(context, ssid, phone, pingChecker.getResponse(),
					pingChecker.getRedirectUrl());
		}
		return code;
	}

	/**
	 * Runs the second step with the code the user received.
	 */
	public int submitSmsCode(Context context, String phone, String smsCode, boolean alwaysConnect) {
		return connectHotspotOrSave(context, phone, smsCode, alwaysConnect);
	}

	/**
	 * Keeps a portal page no step could handle.
	 */
	protected void recordPage(String page) {
		unknownPage = page;
		trace.put("unknownPage", page);
	}

	protected void recordFailure(String page) {
		recordPage(page);
	}

	protected void logPage(String page) {
		recordPage(page);
	}

	protected void handleFailure(String page) {
		recordPage(page);
	}

	@Override
	public String getParseResult() {
		return JsonUtils.toJson(trace);
	}

	@Override
	public String getPortalUrl() {
		return unknownPage;
	}

	@Override
	public void attachSsid(Context context, String ssid) {
		setSsid(ssid);
	}

	@Override
	public void notifyHotspot(Context context, String curSSID) {
		setSsid(curSSID);
	}

	/**
	 * Checks whether the page belongs to this portal (1) without asking for a code.
	 */
	@Override
	public int disconnectHotspot(Context context, String page, String url) {
		return 2048;
	}

	@Override
	public int connectHotspot(Context context, String ssid, String type) {
		return authenticate(context, ssid, type);
	}

	@Override
	public String getCurrentSsid() {
		return ssid;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public int connectHotspotWithAccount(Context context, String ssid, String phone, String page, String url) {
		recordPage(page);
		return 2048;
	}

	@Override
	public void setSsid(String ssid) {
		this.ssid = ssid;
		trace.put("ssid", ssid);
	}

	@Override
	public int getConnectStatus(Context context) {
		return isConnected() ? 1 : 0;
	}

	@Override
	public int connectHotspotOrSave(Context context, String phone, String smsCode, boolean alwaysConnect) {
		return 2048;
	}

	@Override
	public boolean isLoggedIn() {
		return isConnected();
	}

	@Override
	public int bindAccounts(Context context, String ssid, List<ClientAccount> clientAccountList) {
		return authenticate(context, ssid, null);
	}

	@Override
	public int logout(Context context) {
		return 0;
	}

	@Override
	public int getStatus() {
		return getConnectStatus(null);
	}

	@Override
	public int getErrorCode() {
		return 0;
	}
}
