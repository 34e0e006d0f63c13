package com.evtatix.demo.connect.hkgovwifi;

import android.content.Context;

import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.sdkEntity.ClientAccount;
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
 * Wi-Fi.HK / GovWiFi hotspots (apId 30701): no account; the portal's form (its terms) is sent back
 * as it is, and the network is then checked.
 */
public class HkgovwifiPortal {
	private HttpClientHelper httpClient = new HttpClientHelper();

	/**
	 * @return 1005 online (already, or after accepting), 2023 no portal page, 2021 no form on it,
	 *         2022 still offline after sending it
	 */
	public Map<Integer, String> login(Context context, String ssid, List<ClientAccount> accounts) {
		Map<Integer, String> result = new HashMap<Integer, String>();
		String html = httpClient.sendGet("http://www.baidu.com", null, true, 0);
		if (html == null || html.length() == 0) {
			result.put(2023, "portal获取失败");
			return result;
		}
		if (html.contains("m.baidu.com/news") || html.contains("news.baidu.com")) {
			result.put(1005, "连接成功");
			return result;
		}
		String refresh = PageParser.findMetaRefresh(httpClient.redirectUrl, html);
		if (refresh != null) {
			html = httpClient.sendGet(refresh, httpClient.cookieStore, true, 0);
		}
		Element form = html == null ? null : Jsoup.parse(html).select("form").first();
		if (form == null) {
			result.put(2021, "获取认证数据失败");
			return result;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Element input : form.select("input[name]")) {
			params.add(new BasicNameValuePair(input.attr("name"), input.attr("value")));
		}
		httpClient.sendPost(PageParser.resolveUrl(form.attr("action"), httpClient.redirectUrl), params,
				httpClient.cookieStore, true, 0);
		if (new com.evtatix.demo.sdknet.HttpClientHelper().checkInternetAccess() > 0) {
			result.put(1005, "连接成功");
		} else {
			result.put(2022, "认证失败，请重试");
		}
		return result;
	}
}
