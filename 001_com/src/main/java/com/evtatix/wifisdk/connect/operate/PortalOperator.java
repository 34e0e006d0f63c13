package com.evtatix.wifisdk.connect.operate;

import android.content.Context;

import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account login the hotspot portals share: the connectivity check page is asked for, and when
 * the hotspot answers with its portal instead, the portal's login form (the form with a password
 * field) is filled with one account after another until one is let in. The logout address the
 * portal then shows is kept under the operator's preference key for a later logout.
 *
 * Results: 1 logged in and online, 3 already online before any login, 0 logged in but still
 * offline, -1 no login form on the portal page, -2 every account refused, -3 no portal page,
 * -5 no longer on the hotspot.
 */
public abstract class PortalOperator {

	static final String CHECK_URL = "http://ping.example/ping/check.html";
	static final String ONLINE_PAGE = "{\"result\":\"success\"}";
	private static final String BROWSER_AGENT = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29V) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.105 Mobile Safari/537.36";

	protected String logTag = getClass().getSimpleName();
	public String userAgent = BROWSER_AGENT;
	/** the preference that keeps the logout address between login and logout; null for none */
	private final String logoutKey;

	protected String portalUrl = null;
	protected String lastPage = null;
	public String logoutUrl = null;
	/** the login form's fields without the password, as sent ("a=1&b=2") and as a map */
	protected String logoutParams = "";
	protected Map<String, String> formParams = null;
	protected String userName = null;
	public boolean loggedIn = false;
	protected int accountId = 0;
	protected int attempts = 0;
	protected List<ApAccount> apAccounts = new ArrayList<ApAccount>();

	/** true once the last login let an account in */
	public boolean parseResult = false;

	protected PortalOperator(String logoutKey) {
		this.logoutKey = logoutKey;
	}

	/**
	 * The operators' login: loginAccounts, with parseResult telling whether an account was let in.
	 */
	public int login(Context context, int apId, String ssid, List<Accounts> accounts,
			List<ClientAccount> clientAccounts, boolean isLogin) {
		int result = loginAccounts(context, ssid, accounts, clientAccounts);
		parseResult = loggedIn;
		return result;
	}

	/**
	 * Logs in with the server's accounts, or with the local ones when there are none.
	 */
	protected int loginAccounts(Context context, String ssid, List<Accounts> accounts, List<ClientAccount> clientAccounts) {
		loggedIn = false;
		accountId = 0;
		attempts = 0;
		apAccounts = new ArrayList<ApAccount>();
		List<ApAccount> tries = new ArrayList<ApAccount>();
		if (accounts != null) {
			for (Accounts a : accounts) {
				tries.add(newAccount(a.getId(), a.getAccount(), a.getPassword()));
			}
		} else if (clientAccounts != null) {
			for (ClientAccount a : clientAccounts) {
				tries.add(newAccount(a.getId(), a.getAccount(), a.getPassword()));
			}
		}

		HttpClient http = new HttpClient(context);
		String page = http.get(CHECK_URL, 0);
		if (page == null) {
			return -3;
		}
		if (ONLINE_PAGE.equalsIgnoreCase(page.trim())) {
			return 3;
		}
		portalUrl = http.lastUrl;
		lastPage = page;
		Element form = findLoginForm(page);
		if (form == null) {
			return -1;
		}
		for (ApAccount account : tries) {
			attempts++;
			String reply = submit(http, form, account.getAccount(), account.getPassword());
			lastPage = reply;
			if (ssid != null && !ssid.equals(WifiConnector.getCurrentNetType(context))) {
				return -5;
			}
			if (reply != null && findLoginForm(reply) == null) {
				accountId = account.getAccountId();
				userName = account.getAccount();
				return onLoggedIn(context, reply, http.lastUrl);
			}
			account.setError("refused");
			account.setMsg(reply == null ? "no answer" : "login form shown again");
			apAccounts.add(account);
		}
		return -2;
	}

	/**
	 * The login of a portal without accounts: its first form is sent as it is (the terms accepted
	 * with one click). Results as loginAccounts gives them; -2 when the form gets no answer.
	 */
	protected int acceptPortal(Context context, String ssid) {
		loggedIn = false;
		HttpClient http = new HttpClient(context);
		String page = http.get(CHECK_URL, 0);
		if (page == null) {
			return -3;
		}
		if (ONLINE_PAGE.equalsIgnoreCase(page.trim())) {
			return 3;
		}
		portalUrl = http.lastUrl;
		Element form = Jsoup.parse(page).select("form").first();
		if (form == null) {
			lastPage = page;
			return -1;
		}
		lastPage = submit(http, form, null, null);
		if (ssid != null && !ssid.equals(WifiConnector.getCurrentNetType(context))) {
			return -5;
		}
		if (lastPage == null) {
			return -2;
		}
		return onLoggedIn(context, lastPage, http.lastUrl);
	}

	/**
	 * Logged in: the logout address the portal's page shows is kept (under the logout key too);
	 * 1 when online now, else 0.
	 */
	private int onLoggedIn(Context context, String page, String pageUrl) {
		loggedIn = true;
		logoutUrl = findLogoutUrl(page, pageUrl);
		if (logoutKey != null) {
			WiFiinPreferences.setPreferenceString(context, logoutKey, logoutUrl == null ? "" : logoutUrl);
		}
		return new HttpRequester().isNetworkConnected() > 0 ? 1 : 0;
	}

	/**
	 * A login result as the business hotspot connect codes: 1005 online, 2024 logged in but
	 * offline, 2021 no login form, 2022 refused, 2023 no portal page, 2025 not on the hotspot.
	 */
	protected static int toConnectCode(int result) {
		switch (result) {
		case 1:
		case 3:
			return 1005;
		case 0:
			return 2024;
		case -1:
			return 2021;
		case -3:
			return 2023;
		case -5:
			return 2025;
		default:
			return 2022;
		}
	}

	private static ApAccount newAccount(int id, String name, String password) {
		ApAccount account = new ApAccount();
		account.setAccountId(id);
		account.setAccount(name);
		account.setPassword(password);
		return account;
	}

	private static Element findLoginForm(String page) {
		for (Element form : Jsoup.parse(page).select("form")) {
			if (!form.select("input[type=password]").isEmpty()) {
				return form;
			}
		}
		return null;
	}

	/**
	 * Sends the form with its own fields, the account in its first text field and the password in
	 * its password field.
	 */
	private String submit(HttpClient http, Element form, String name, String password) {
		Map<String, String> params = new HashMap<String, String>();
		formParams = new HashMap<String, String>();
		String userField = null;
		for (Element input : form.select("input[name]")) {
			String type = input.attr("type").toLowerCase();
			if (type.equals("password")) {
				params.put(input.attr("name"), password);
			} else {
				formParams.put(input.attr("name"), input.attr("value"));
				if (userField == null && (type.length() == 0 || type.equals("text") || type.equals("tel") || type.equals("email"))) {
					userField = input.attr("name");
				}
				params.put(input.attr("name"), input.attr("value"));
			}
		}
		if (userField != null && name != null) {
			params.put(userField, name);
			formParams.put(userField, name);
		}
		String action = PageParser.resolveUrl(form.attr("action").length() > 0 ? form.attr("action") : portalUrl, portalUrl);
		logoutParams = http.encodeParams(formParams);
		Log.i(logTag, "login " + name + " at " + action);
		if ("get".equalsIgnoreCase(form.attr("method"))) {
			return http.request(action, http.encodeParams(params), 0);
		}
		return http.post(action, http.encodeParams(params), 0);
	}

	/**
	 * The first link or form of the page whose address names a logout or logoff.
	 */
	private static String findLogoutUrl(String page, String pageUrl) {
		for (Element e : Jsoup.parse(page).select("a[href], form[action]")) {
			String url = e.hasAttr("href") ? e.attr("href") : e.attr("action");
			String lower = url.toLowerCase();
			if (lower.contains("logout") || lower.contains("logoff")) {
				return PageParser.resolveUrl(url, pageUrl);
			}
		}
		return null;
	}

	/**
	 * Asks the saved logout address; true when the portal answered.
	 */
	protected boolean logoutSaved(Context context) {
		String url = WiFiinPreferences.getPreferenceString(context, logoutKey);
		if (url.length() <= 0) {
			lastPage = null;
			return false;
		}
		lastPage = new HttpClient(context).get(url, 0);
		Log.i(logTag, "logout " + url + ": " + (lastPage != null));
		return lastPage != null;
	}

	/** how many accounts the last login tried, under the names the operators' callers use */
	public int getAccountCount() {
		return attempts;
	}

	public int getProcessedCount() {
		return attempts;
	}

	public int getAccountIndex() {
		return attempts;
	}

	public int getClientIndex() {
		return attempts;
	}

	/** the portal's last page: its answer to the last login or logout */
	public String getLogoutResult() {
		return lastPage;
	}

	public String getLastPage() {
		return lastPage;
	}

	/** the ConnectApi answers of the connectors: logged in, status 0, the account id as error code */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public int getStatus() {
		return 0;
	}

	public int getErrorCode() {
		return accountId;
	}

	public List<ApAccount> getApAccounts() {
		return apAccounts;
	}

	public int getAccountId() {
		return accountId;
	}
}
