package com.evtatix.demo.connect.operate;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 移动(CMCC, CMCC-edu, CMCC-WEB)的portal认证: the guide page (what www.baidu.com answers with on
 * the hotspot) leads, directly or through redirect pages, to the portal's login form; the form's
 * hidden fields go back with each account until the portal answers "cmcccs|login_res|0|". Its
 * reply carries the logout form, whose address and fields are kept for the logout.
 *
 * login results: 1 logged in and online, 2 already online, 0 logged in but offline, -1 no login
 * form found, -2 every account refused, -3 no guide page, -5 no longer on the hotspot.
 */
public class PortalLoginHandler {
	private static final String BROWSER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5";
	private static final int MAX_JUMPS = 5;

	private String tag = PortalLoginHandler.class.getSimpleName();
	private SessionHttpClient http = new SessionHttpClient();
	private String charset = "GB2312";

	/** "G3WLAN", or the browser agent when the portal did not answer G3WLAN */
	public String userAgent = "G3WLAN";
	/** the portal's reply to the last login said it let the account in (cmcccs|login_res|0) */
	public boolean loggedOut = false;

	private String portalUrl = "";
	private String loginUrl = null;
	private Map<String, String> formParams = new LinkedHashMap<String, String>();
	private String logoutUrl = null;
	private Map<String, String> logoutParams = new LinkedHashMap<String, String>();
	private int accountIndex = 0;
	private int accountId = 0;
	private String account = null;
	private List<ApAccount> apAccounts = new ArrayList<ApAccount>();

	/**
	 * Logs in with the server's accounts, or with the local ones when there are none; singleAccount
	 * stops after the first.
	 */
	public int login(Context context, int ssidType, String ssid, List<Accounts> serverAccounts,
			List<ClientAccount> clientAccounts, boolean singleAccount) {
		loggedOut = false;
		accountIndex = 0;
		accountId = 0;
		account = null;
		apAccounts = new ArrayList<ApAccount>();
		if (!requestGuidePage("http://www.baidu.com")) {
			return -3;
		}
		String page = http.getResponseBody();
		if (page.contains("news.baidu.com")) {
			return 2;
		}
		if (!findLoginForm(page, 0)) {
			Log.i(tag, "no login form on the portal page");
			return -1;
		}
		List<ApAccount> tries = new ArrayList<ApAccount>();
		if (serverAccounts != null && serverAccounts.size() > 0) {
			for (Accounts a : serverAccounts) {
				tries.add(newAccount(a.getId(), a.getAccount(), a.getPassword()));
			}
		} else if (clientAccounts != null) {
			for (ClientAccount a : clientAccounts) {
				tries.add(newAccount(a.getId(), a.getAccount(), a.getPassword()));
			}
		}
		for (ApAccount tryAccount : tries) {
			accountIndex++;
			int code = requestAuth(tryAccount.getAccount(), tryAccount.getPassword());
			if (code == 0) {
				loggedOut = true;
				accountId = tryAccount.getAccountId();
				account = tryAccount.getAccount();
				CommonUtils.saveString(context, "response_info", http.getResponseBody());
				if (new com.evtatix.demo.sdknet.HttpClientHelper().checkInternetAccess() <= 0) {
					return 0;
				}
				if (ssid == null || !ssid.equals(WifiConnector.getCurrentNetType(context))) {
					return -5;
				}
				return 1;
			}
			tryAccount.setError(String.valueOf(code));
			tryAccount.setMsg(http.getResponseBody() == null ? "" : responseMessage(http.getResponseBody()));
			if (serverAccounts != null && serverAccounts.size() > 0) {
				apAccounts.add(tryAccount);
			}
			if (singleAccount) {
				break;
			}
		}
		return -2;
	}

	private ApAccount newAccount(int id, String name, String password) {
		ApAccount a = new ApAccount();
		a.setAccountId(id);
		a.setAccount(name);
		a.setPassword(password);
		return a;
	}

	/**
	 * G3WLAN first; when the page can't be had that way, once more as a browser.
	 */
	private boolean requestGuidePage(String url) {
		userAgent = "G3WLAN";
		if (http.sendGet(false, url, charset, userAgent)) {
			return true;
		}
		if (http.sendGet(false, url, charset, BROWSER_AGENT)) {
			userAgent = BROWSER_AGENT;
			return true;
		}
		return false;
	}

	/**
	 * Finds the login form ("loginform" of the cmcccs pages, "loginForm" of the web portal) in the
	 * page, or follows the page's redirect (a form to send on, window.location.href, NextURL or a
	 * refresh) to the next page, at most MAX_JUMPS times.
	 */
	private boolean findLoginForm(String page, int jumps) {
		Element form = null;
		for (Element f : Jsoup.parse(page).select("form")) {
			if ("loginform".equalsIgnoreCase(f.attr("name")) || "loginForm".equals(f.attr("id"))) {
				form = f;
				break;
			}
		}
		if (form != null) {
			loginUrl = form.absUrl("action").length() > 0 ? form.absUrl("action") : form.attr("action");
			formParams = hiddenFields(form);
			portalUrl = loginUrl;
			return true;
		}
		if (jumps >= MAX_JUMPS) {
			return false;
		}
		Element jumpForm = Jsoup.parse(page).select("form").first();
		if (jumpForm != null && jumpForm.attr("action").startsWith("http")) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : hiddenFields(jumpForm).entrySet()) {
				params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			String action = jumpForm.attr("action");
			boolean sent = "post".equalsIgnoreCase(jumpForm.attr("method"))
					? http.sendPost(action.startsWith("https"), action, params, charset, userAgent)
					: http.sendGet(action.startsWith("https"), action + (action.contains("?") ? "&" : "?") + join(hiddenFields(jumpForm)), charset, userAgent);
			return sent && findLoginForm(http.getResponseBody(), jumps + 1);
		}
		String next = redirectTarget(page);
		if (next != null && http.sendGet(next.startsWith("https"), next, charset, userAgent)) {
			return findLoginForm(http.getResponseBody(), jumps + 1);
		}
		return false;
	}

	private Map<String, String> hiddenFields(Element form) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Element input : form.select("input")) {
			String name = input.attr("name");
			if (name.length() == 0 || "USER".equalsIgnoreCase(name) || "PWD".equalsIgnoreCase(name)
					|| "username".equalsIgnoreCase(name) || "password".equalsIgnoreCase(name)) {
				continue;
			}
			fields.put(name, input.attr("value"));
		}
		return fields;
	}

	/** window.location.href, NextURL or a meta refresh, in that order; null when none */
	private String redirectTarget(String page) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("window\\.location\\.href\\s*=\\s*[\"']([^\"']+)[\"']").matcher(page);
		if (m.find()) {
			return m.group(1);
		}
		m = java.util.regex.Pattern.compile("(?i)<NextURL>([^<]+)</NextURL>").matcher(page);
		if (m.find()) {
			return m.group(1).trim();
		}
		for (Element meta : Jsoup.parse(page).select("meta")) {
			String content = meta.attr("content");
			int i = content.toUpperCase().indexOf("URL=");
			if ("refresh".equalsIgnoreCase(meta.attr("http-equiv")) && i != -1) {
				return content.substring(i + 4).trim();
			}
		}
		return null;
	}

	/**
	 * Sends one account with the form's fields; the portal's code from "cmcccs|login_res|code|",
	 * -1 when it answered without one, -2 when it did not answer.
	 */
	private int requestAuth(String user, String password) {
		boolean g3wlan = userAgent.equals("G3WLAN");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(g3wlan ? "USER" : "username", user));
		params.add(new BasicNameValuePair(g3wlan ? "PWD" : "password", password));
		params.add(new BasicNameValuePair("forceflag", "1"));
		for (Map.Entry<String, String> e : formParams.entrySet()) {
			params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		if (!http.sendPost(loginUrl.startsWith("https"), loginUrl, params, charset, userAgent)) {
			return -2;
		}
		String reply = http.getResponseBody();
		int code = responseCode(reply, "cmcccs|login_res|");
		if (code == 0) {
			for (Element f : Jsoup.parse(reply).select("form")) {
				if ("loginform".equalsIgnoreCase(f.attr("name"))) {
					logoutUrl = f.attr("action");
					logoutParams = hiddenFields(f);
				}
			}
		}
		return code;
	}

	private int responseCode(String reply, String keyword) {
		int i = reply == null ? -1 : reply.indexOf(keyword);
		if (i == -1) {
			return -1;
		}
		String rest = reply.substring(i + keyword.length());
		int end = rest.indexOf("|");
		try {
			return Integer.parseInt(end == -1 ? rest.trim() : rest.substring(0, end).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** the text after the code in "cmcccs|login_res|code|message|" */
	private String responseMessage(String reply) {
		String key = "cmcccs|login_res|";
		int i = reply.indexOf(key);
		if (i == -1) {
			return "";
		}
		String[] parts = reply.substring(i + key.length()).split("\\|");
		return parts.length > 1 ? parts[1] : "";
	}

	private String join(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(e.getKey()).append("=").append(e.getValue());
		}
		return sb.toString();
	}

	/**
	 * 下线: sends the saved logout fields ("a=1&b=2&USER=...") to the saved address with the
	 * login's agent and cookie; true when the portal answers "cmcccs|offline_res|0|".
	 */
	public boolean autoLogin(Context context, String logoffUrl, String logoutReq, String agent) {
		if (logoffUrl == null || logoffUrl.length() == 0 || logoutReq == null) {
			return false;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String item : logoutReq.split("&")) {
			String[] pair = item.split("=", 2);
			params.add(new BasicNameValuePair(pair[0], pair.length > 1 ? pair[1] : ""));
		}
		String ua = agent == null || agent.length() == 0 ? userAgent : agent;
		if (!http.sendPost(logoffUrl.startsWith("https"), logoffUrl, params, charset, ua)) {
			return false;
		}
		return responseCode(http.getResponseBody(), "cmcccs|offline_res|") == 0;
	}

	/** Restores the session cookie saved at login, unless one is set already. */
	public void onResponse(String cookie) {
		if (http.getCookie() == null || http.getCookie().length() == 0) {
			http.setCookie(cookie);
		}
	}

	/** the portal's last page */
	public String getResponse() {
		return http.getResponseBody() == null ? "" : http.getResponseBody();
	}

	/** the login address of the portal page reached */
	public String getStatusMsg() {
		return portalUrl;
	}

	public int getAccountIndex() {
		return accountIndex;
	}

	public int getAccountId() {
		return accountId;
	}

	public String getAccount() {
		return account;
	}

	/** the logout form's fields, "a=1&b=2" */
	public String getExtra() {
		return join(logoutParams);
	}

	/** the session cookie */
	public String getExtraInfo() {
		return http.getCookie();
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	/** the server accounts the portal refused in the last login */
	public List<ApAccount> getApAccounts() {
		return apAccounts;
	}
}
