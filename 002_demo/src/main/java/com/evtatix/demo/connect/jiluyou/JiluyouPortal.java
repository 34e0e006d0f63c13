package com.evtatix.demo.connect.jiluyou;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.WiFiinPreferences;
import com.evtatix.wifisdk.connect.PageParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 极路由 hotspots (apId 30007): the router's portal page shows a login form with a password field;
 * the accounts are tried in it one after another until the network answers. The portal's logout
 * link is kept for the logout.
 */
public class JiluyouPortal implements PortalProvider {
	private static final String LOGOUT_URL_KEY = "jiluyou_logout_url";

	private String tag = "JiluyouPortal";
	private HttpClientHelper httpClient = new HttpClientHelper();

	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public Map<Integer, String> login(Context context, String ssid, List<ClientAccount> accounts) {
		Map<Integer, String> result = new HashMap<Integer, String>();
		String html = httpClient.sendGet("http://www.baidu.com", null, true, 0);
		if (html == null || html.length() == 0) {
			result.put(2023, "portal获取失败");
			return result;
		}
		if (html.contains("m.baidu.com/news") || html.contains("news.baidu.com")) {
			WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
			result.put(1005, "连接成功");
			return result;
		}
		String refresh = PageParser.findMetaRefresh(httpClient.redirectUrl, html);
		if (refresh != null) {
			html = httpClient.sendGet(refresh, httpClient.cookieStore, true, 0);
		}
		Element form = null;
		if (html != null) {
			for (Element f : Jsoup.parse(html).select("form")) {
				if (f.select("input[type=password]").size() > 0) {
					form = f;
					break;
				}
			}
		}
		if (form == null) {
			result.put(2021, "获取认证数据失败");
			return result;
		}
		String action = PageParser.resolveUrl(form.attr("action"), httpClient.redirectUrl);
		String pageUrl = httpClient.redirectUrl;
		for (ClientAccount account : accounts) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			boolean userSet = false;
			for (Element input : form.select("input[name]")) {
				String type = input.attr("type").toLowerCase();
				String value = input.attr("value");
				if (type.equals("password")) {
					value = account.getPassword();
				} else if (!userSet && (type.length() == 0 || type.equals("text") || type.equals("tel"))) {
					value = account.getAccount();
					userSet = true;
				}
				params.add(new BasicNameValuePair(input.attr("name"), value));
			}
			String reply = httpClient.sendPost(action, params, httpClient.cookieStore, true, 0);
			if (new com.evtatix.demo.sdknet.HttpClientHelper().checkInternetAccess() > 0) {
				Log.i(tag, "认证后验证网络成功");
				WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", account.getId());
				WiFiinPreferences.setPreferenceString(context, LOGOUT_URL_KEY, logoutUrl(reply, pageUrl));
				if (reply != null) {
					CommonUtils.saveString(context, "response_info", reply);
				}
				result.put(1005, "连接成功");
				return result;
			}
		}
		result.put(2022, "认证失败，请重试");
		return result;
	}

	/** the reply's link whose address or text names the logout; "" when it has none */
	private String logoutUrl(String reply, String base) {
		if (reply != null) {
			for (Element link : Jsoup.parse(reply).select("a[href]")) {
				String href = link.attr("href");
				if (href.toLowerCase().contains("logout") || link.text().contains("下线") || link.text().contains("注销")) {
					String url = PageParser.resolveUrl(href, base);
					return url == null ? href : url;
				}
			}
		}
		return "";
	}

	/**
	 * 1006 when the saved logout address answers, 2052 when it does not or none is saved.
	 */
	@Override
	public int logout(Context context) {
		String url = WiFiinPreferences.getPreferenceString(context, LOGOUT_URL_KEY);
		if (url == null || url.length() == 0) {
			return 2052;
		}
		String page = httpClient.sendGet(url, httpClient.cookieStore, true, 0);
		if (page == null) {
			return 2052;
		}
		WiFiinPreferences.setPreferenceString(context, LOGOUT_URL_KEY, "");
		return 1006;
	}
}
