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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 电信(ChinaNet, ChinaNet-edu)的portal认证, WISPr: the page www.baidu.com lands on (after its
 * refresh, if it has one) carries a WISPAccessGatewayParam Redirect message (MessageType 100) with
 * the LoginURL; the account goes there as UserName "account@wlan.<开户地>.chntel.com" with its
 * Password, and the AuthenticationReply (MessageType 120) says with ResponseCode 50 that it let the
 * account in, and gives the LogoffURL. The ChinaNet portal is asked through HttpClient
 * (httpMode "HttpClient"); when that gets no page, through HttpURLConnection ("UrlConnection").
 *
 * login results: 1 logged in and online, 2 already online, 0 logged in but offline, -1 no WISPr
 * login address, -2 every account refused, -3 no guide page, -5 no longer on the hotspot.
 */
public class PortalAuthenticator {
	public static final String MODE_HTTP_CLIENT = "HttpClient";
	public static final String MODE_URL_CONNECTION = "UrlConnection";

	private String tag = PortalAuthenticator.class.getSimpleName();
	public PortalHttpClient httpHelper = new PortalHttpClient();
	private UrlConnectionHttpClient urlHelper = new UrlConnectionHttpClient();

	public boolean loggedIn = false;
	public String logoffUrl = null;
	/** which client reached the portal, MODE_HTTP_CLIENT or MODE_URL_CONNECTION */
	public String httpMode = MODE_HTTP_CLIENT;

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
		String page;
		if (httpHelper.sendGet(false, "http://www.baidu.com")) {
			httpMode = MODE_HTTP_CLIENT;
		} else if (urlHelper.sendGet(false, "http://www.baidu.com")) {
			httpMode = MODE_URL_CONNECTION;
		} else {
			return -3;
		}
		page = lastPage();
		if (page.contains("news.baidu.com")) {
			return 2;
		}
		String refresh = refreshUrl(page);
		if (refresh != null && get(refresh)) {
			page = lastPage();
		}
		String loginUrl = wisprValue(page, "LoginURL");
		if (loginUrl == null || !"100".equals(wisprValue(page, "MessageType"))) {
			Log.i(tag, "no WISPr redirect on the portal page");
			return -1;
		}
		loginUrl = loginUrl.replace("&amp;", "&");

		if (serverAccounts != null && serverAccounts.size() > 0) {
			for (Accounts a : serverAccounts) {
				int result = tryAccount(context, ssid, loginUrl, a.getId(), a.getAccount(), a.getPassword(), null, true);
				if (result != -2 || singleAccount) {
					return result;
				}
			}
		} else if (clientAccounts != null) {
			for (ClientAccount a : clientAccounts) {
				int result = tryAccount(context, ssid, loginUrl, a.getId(), a.getAccount(), a.getPassword(), a.getProvince(), false);
				if (result != -2 || singleAccount) {
					return result;
				}
			}
		}
		return -2;
	}

	private int tryAccount(Context context, String ssid, String loginUrl, int id, String user, String password,
			String province, boolean server) {
		accountIndex++;
		String userName = user.contains("@") ? user : user + "@wlan." + openLocation(province) + ".chntel.com";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("UserName", userName));
		params.add(new BasicNameValuePair("Password", password));
		params.add(new BasicNameValuePair("OriginatingServer", "http://www.baidu.com"));
		params.add(new BasicNameValuePair("button", "login"));
		params.add(new BasicNameValuePair("FNAME", "0"));
		String reply = post(loginUrl, params) ? lastPage() : null;
		String code = reply == null ? null : wisprValue(reply, "ResponseCode");
		if ("120".equals(wisprValue(reply, "MessageType")) && "50".equals(code)) {
			loggedIn = true;
			accountId = id;
			logoffUrl = wisprValue(reply, "LogoffURL");
			if (logoffUrl != null) {
				logoffUrl = logoffUrl.replace("&amp;", "&");
			}
			CommonUtils.saveString(context, "response_info", reply);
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
			failed.setError(code == null ? "no answer" : code);
			failed.setMsg(reply == null ? "" : String.valueOf(wisprValue(reply, "ReplyMessage")));
			apAccounts.add(failed);
		}
		return -2;
	}

	/**
	 * 开户地: the province's code from CommonUtils.getCityMap(); "sh" with no province, "gd" for
	 * one the map does not know.
	 */
	private String openLocation(String province) {
		if (province == null || province.length() == 0) {
			return "sh";
		}
		Map<String, String> codes = JsonUtils.jsonToMap(CommonUtils.getCityMap());
		for (Map.Entry<String, String> e : codes.entrySet()) {
			if (province.startsWith(e.getKey())) {
				return e.getValue();
			}
		}
		return "gd";
	}

	private boolean get(String url) {
		return MODE_URL_CONNECTION.equals(httpMode) ? urlHelper.sendGet(url.startsWith("https"), url)
				: httpHelper.sendGet(url.startsWith("https"), url);
	}

	private boolean post(String url, List<NameValuePair> params) {
		if (MODE_URL_CONNECTION.equals(httpMode)) {
			StringBuilder data = new StringBuilder();
			try {
				for (NameValuePair p : params) {
					data.append(data.length() > 0 ? "&" : "").append(p.getName()).append("=")
							.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			} catch (Exception e) {
				return false;
			}
			return urlHelper.sendPost(url.startsWith("https"), url, data.toString());
		}
		return httpHelper.sendPost(url.startsWith("https"), url, params);
	}

	/** the last page of the client in use; the HttpClient one also keeps the other's, for callers */
	private String lastPage() {
		if (MODE_URL_CONNECTION.equals(httpMode)) {
			httpHelper.setResponseBody(urlHelper.getResponseBody());
		}
		return httpHelper.getResponseBody() == null ? "" : httpHelper.getResponseBody();
	}

	private String refreshUrl(String page) {
		for (Element meta : Jsoup.parse(page).select("meta")) {
			String content = meta.attr("content");
			int i = content.toUpperCase().indexOf("URL=");
			if ("refresh".equalsIgnoreCase(meta.attr("http-equiv")) && i != -1) {
				String url = content.substring(i + 4).trim();
				try {
					return new URL(new URL("http://www.baidu.com"), url).toString();
				} catch (MalformedURLException e) {
					return url;
				}
			}
		}
		return null;
	}

	/** the text of the WISPr element name in the page (comments around the XML are allowed) */
	static String wisprValue(String page, String name) {
		if (page == null) {
			return null;
		}
		Matcher m = Pattern.compile("<" + name + ">\\s*(.*?)\\s*</" + name + ">", Pattern.DOTALL).matcher(page);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * 下线: asks for the saved LogoffURL through the client the login used (authClass); true when
	 * the LogoffReply (MessageType 130) carries ResponseCode 150.
	 */
	public boolean logout(String logoffUrl, String authClass) {
		httpMode = MODE_URL_CONNECTION.equals(authClass) ? MODE_URL_CONNECTION : MODE_HTTP_CLIENT;
		if (logoffUrl == null || !get(logoffUrl)) {
			return false;
		}
		String reply = lastPage();
		return "130".equals(wisprValue(reply, "MessageType")) && "150".equals(wisprValue(reply, "ResponseCode"));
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
