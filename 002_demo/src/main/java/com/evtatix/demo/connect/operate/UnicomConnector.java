package com.evtatix.demo.connect.operate;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 联通(ChinaUnicom)的portal认证: www.baidu.com is asked for as the unicom client does; the portal
 * page it lands on names the portal host, whose login.do takes the account with its open location
 * (开户地, a code from the portal's own list) and answers with JSON whose isLogin says whether it
 * let the account in. The reply's session fields make the logout.do request.
 *
 * login results: 1 logged in and online, 2 already online, 0 logged in but offline, -1 no portal
 * page, -2 every account refused, -3 no guide page, -5 no longer on the hotspot.
 */
public class UnicomConnector {
	public static final String IOS_AGENT = "Chinaunicom /1.0 (Wlan Client;iOS4.1)";

	private String tag = UnicomConnector.class.getSimpleName();
	/** the requests of the unicom client (its agent); every login goes through it */
	public PortalConnector iosHttpHelper = new PortalConnector();
	/** the requests of a logout saved with another agent */
	public HttpClientRequester httpHelper = new HttpClientRequester();

	public String userAgent = IOS_AGENT;
	public boolean loggedIn = false;
	public String logoffUrl = null;
	public Map<String, String> logoutParams = new HashMap<String, String>();

	private int accountIndex = 0;
	private int accountId = 0;
	private List<ApAccount> apAccounts = new ArrayList<ApAccount>();

	/**
	 * Logs in with the server's accounts, or with the local ones when there are none; singleAccount
	 * stops after the first.
	 */
	public int login(Context context, String ssid, List<Accounts> serverAccounts,
			List<ClientAccount> clientAccounts, boolean singleAccount) {
		loggedIn = false;
		accountIndex = 0;
		accountId = 0;
		apAccounts = new ArrayList<ApAccount>();
		if (!iosHttpHelper.sendDataGet(false, "http://www.baidu.com")) {
			return -3;
		}
		String page = iosHttpHelper.getResponse();
		if (page.contains("news.baidu.com")) {
			return 2;
		}
		String host = iosHttpHelper.getBaseUrl();
		if (host == null || !page.contains(host)) {
			String next = nextUrl(page);
			if (next == null || !iosHttpHelper.sendDataGet(next.startsWith("https"), next)
					|| !iosHttpHelper.getResponse().contains(iosHttpHelper.getBaseUrl())) {
				Log.i(tag, "parse portal fail");
				return -1;
			}
			host = iosHttpHelper.getBaseUrl();
		}
		String wordbook = iosHttpHelper.fetchOptions(iosHttpHelper.indexUrl);

		if (serverAccounts != null && serverAccounts.size() > 0) {
			for (Accounts a : serverAccounts) {
				int result = tryAccount(context, ssid, host, wordbook, a.getId(), a.getAccount(), a.getPassword(), null, true);
				if (result != -2 || singleAccount) {
					return result;
				}
			}
		} else if (clientAccounts != null) {
			for (ClientAccount a : clientAccounts) {
				int result = tryAccount(context, ssid, host, wordbook, a.getId(), a.getAccount(), a.getPassword(), a.getProvince(), false);
				if (result != -2 || singleAccount) {
					return result;
				}
			}
		}
		return -2;
	}

	private int tryAccount(Context context, String ssid, String host, String wordbook, int id, String user,
			String password, String province, boolean server) {
		accountIndex++;
		String area = openLocation(wordbook, province);
		String data = "localArea=" + area + "&username=" + user + "&userOpenAddress=" + area + "&password="
				+ password + "&sap=null";
		String reply = iosHttpHelper.sendDataPost(false, host + "/login.do", data) ? iosHttpHelper.getResponse() : null;
		Map<String, String> fields = parseLoginResponse(reply);
		if (fields != null && "true".equals(fields.get("isLogin"))) {
			loggedIn = true;
			accountId = id;
			CommonUtils.saveString(context, "response_info", reply);
			logoffUrl = host + "/logout.do";
			logoutParams = new HashMap<String, String>();
			logoutParams.put("synLogout", "y");
			logoutParams.put("useronline_id", fields.get("useronlineId"));
			logoutParams.put("basname", fields.get("basName"));
			logoutParams.put("wlanuserip", fields.get("wlanuserip") == null ? "" : fields.get("wlanuserip"));
			if (new com.evtatix.demo.sdknet.HttpClientHelper().checkInternetAccess() <= 0) {
				return 0;
			}
			if (ssid == null || !ssid.equals(WifiConnector.getCurrentNetType(context))) {
				return -5;
			}
			return 1;
		}
		if (server) {
			ApAccount failed = new ApAccount();
			failed.setAccountId(id);
			failed.setAccount(user);
			failed.setPassword(password);
			failed.setError(reply == null ? "no answer" : "refused");
			failed.setMsg(fields == null ? "" : fields.get("message"));
			apAccounts.add(failed);
		}
		return -2;
	}

	/**
	 * The open location's code: the account's province looked up in the portal's list (names to
	 * codes), else "gd".
	 */
	private String openLocation(String wordbook, String province) {
		Map<String, String> codes = JsonUtils.jsonToMap(wordbook);
		if (province != null && codes != null) {
			for (Map.Entry<String, String> e : codes.entrySet()) {
				if (province.startsWith(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return "gd";
	}

	/** a form whose action carries wlanacname and wlanuserip, NextURL, a refresh or LoginURL */
	private String nextUrl(String page) {
		Element form = Jsoup.parse(page).select("form").first();
		if (form != null) {
			String acname = form.select("input[name=wlanacname]").attr("value");
			String userip = form.select("input[name=wlanuserip]").attr("value");
			if (form.attr("action").length() > 0 && acname.length() > 0 && userip.length() > 0) {
				return form.attr("action").trim() + "?wlanacname=" + acname + "&wlanuserip=" + userip;
			}
		}
		String[][] tags = { { "<nexturl>", "</nexturl>" }, { "<loginurl>", "</loginurl>" } };
		String lower = page.toLowerCase();
		for (String[] t : tags) {
			int start = lower.indexOf(t[0]);
			int end = lower.indexOf(t[1]);
			if (start != -1 && end > start) {
				return page.substring(start + t[0].length(), end).trim();
			}
		}
		for (Element meta : Jsoup.parse(page).select("meta")) {
			String content = meta.attr("content");
			int i = content.toUpperCase().indexOf("URL=");
			if ("refresh".equalsIgnoreCase(meta.attr("http-equiv")) && i != -1) {
				try {
					return new URL(new URL(iosHttpHelper.getBaseUrl()), content.substring(i + 4).trim()).toString();
				} catch (MalformedURLException e) {
					return content.substring(i + 4).trim();
				}
			}
		}
		return null;
	}

	/**
	 * The login reply holds its fields as a JSON object after the first ':' (e.g.
	 * {"result":{"isLogin":"true",...}}); null when there is none.
	 */
	private Map<String, String> parseLoginResponse(String response) {
		if (response == null) {
			return null;
		}
		int start = response.indexOf(":");
		int end = response.lastIndexOf("}");
		if (start == -1 || end <= start) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response.substring(start + 1, end));
			Map<String, String> fields = new HashMap<String, String>();
			java.util.Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				fields.put(key, json.optString(key));
			}
			return fields;
		} catch (Exception e) {
			Log.e(tag, "json 解析异常了");
			return null;
		}
	}

	/**
	 * 下线: sends the saved fields (JSON) to the saved logout address, through the unicom client
	 * when the login used its agent and as the given agent otherwise; true when the portal answers.
	 */
	public boolean logout(String url, String params, String agent) {
		Map<String, String> fields = JsonUtils.jsonToMap(params);
		if (fields == null) {
			fields = new HashMap<String, String>();
		}
		if (agent == null || agent.length() == 0 || agent.equals(IOS_AGENT)) {
			StringBuilder data = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				data.append(data.length() > 0 ? "&" : "").append(e.getKey()).append("=").append(e.getValue());
			}
			return iosHttpHelper.sendDataPost(url.startsWith("https"), url, data.toString());
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return httpHelper.sendDataPost(url.startsWith("https"), url, pairs, "utf-8", agent);
	}

	public int getAccountIndex() {
		return accountIndex;
	}

	public int getAccountId() {
		return accountId;
	}

	/** the server accounts the portal refused in the last login */
	public List<ApAccount> getApAccounts() {
		return apAccounts;
	}
}
