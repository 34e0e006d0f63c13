package com.evtatix.demo.connect.hkyouyicheng;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.connect.WifiConnector;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.demo.sdkEntity.Address;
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

/**
 * 又一城 hotspots (apId 30703): the portal's address carries sip, uip and url in its query; its
 * login_form goes to port 9997 of the sip host with ip and url filled from them, then up to two
 * timed script redirects are followed before the network name and the network are checked. No
 * account is needed.
 */
public class HkyouyichengPortal implements PortalProvider {
	private static final String JUMP = "window.location.href=\"";

	private String tag = "HkyouyichengPortal";
	private HttpClientHelper httpClient = new HttpClientHelper();

	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		return 0;
	}

	/**
	 * @return 1005 online, 2023 no portal page, 2022 no login form on it, 2025 no longer on ssid,
	 *         2024 still offline after the login
	 */
	@Override
	public Map<Integer, String> login(Context context, String ssid, List<ClientAccount> accounts) {
		Map<Integer, String> result = new HashMap<Integer, String>();
		String page = httpClient.sendGet("http://www.baidu.com", null, true, 0);
		if (page == null || page.length() == 0) {
			result.put(2023, "portal获取失败");
			return result;
		}
		if (page.contains("m.baidu.com/news") || page.contains("news.baidu.com")) {
			result.put(1005, "连接成功");
			return result;
		}
		String portalUrl = httpClient.redirectUrl;
		String refresh = PageParser.findMetaRefresh(portalUrl, page);
		if (refresh != null && refresh.length() > 0) {
			page = httpClient.sendGet(refresh, httpClient.cookieStore, true, 0);
			portalUrl = httpClient.redirectUrl;
		}
		FormBean form = page == null ? null : PageParser.findFormByName(page, "login_form");
		if (form == null || form.getParams() == null || form.getParams().size() == 0) {
			if (page != null && page.length() > 0) {
				reportPortalPage(context, page, ssid);
			}
			result.put(2022, "认证失败，请重试");
			return result;
		}
		Map<String, String> query = PageParser.parseQuery(portalUrl);
		if (query == null) {
			query = new HashMap<String, String>();
		}
		String loginUrl = "http://" + query.get("sip") + ":9997/login";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : form.getParams().entrySet()) {
			String value = e.getValue();
			if (e.getKey().equals("url")) {
				value = query.get("url");
			} else if (e.getKey().equals("ip")) {
				value = query.get("uip");
			}
			params.add(new BasicNameValuePair(e.getKey(), value));
		}
		Log.i(tag, "loginUrl=" + loginUrl);
		String reply = httpClient.sendPost(loginUrl, params, httpClient.cookieStore, true, 0);
		String from = loginUrl;
		long[] waits = { 1000, 3000 };
		for (int i = 0; i < waits.length && reply != null && reply.contains("setTimeout"); i++) {
			int start = reply.indexOf(JUMP);
			if (start == -1) {
				break;
			}
			int end = reply.indexOf("\"", start + JUMP.length());
			String next = PageParser.resolveUrl(reply.substring(start + JUMP.length(), end).trim(), from);
			try {
				Thread.sleep(waits[i]);
			} catch (InterruptedException e) {
				break;
			}
			reply = httpClient.sendGet(next, httpClient.cookieStore, true, 0);
			from = next;
		}
		String currentNet = WifiConnector.getCurrentNetType(context);
		if (ssid == null || !ssid.equalsIgnoreCase(currentNet)) {
			result.put(2025, "当前设备网络不匹配，请重试");
		} else if (new com.evtatix.demo.sdknet.HttpClientHelper().checkInternetAccess() > 0) {
			result.put(1005, "连接成功");
		} else {
			result.put(2024, "认证后网络不通，请重试");
		}
		return result;
	}

	/** 上报认证页面 */
	private void reportPortalPage(Context context, String page, String ssid) {
		Address address = CommonUtils.loadSavedAddress(context);
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("LoginPortalPage", page);
		item.put("ApMac", WiFiinPreferences.getPreferenceString(context, "apMacAddr"));
		item.put("ApName", ssid);
		item.put("LoginPortalLatitude", String.valueOf(address.getLatitude()));
		item.put("LoginPortalLongitude", String.valueOf(address.getLongitude()));
		item.put("Province", address.getProvince());
		item.put("City", address.getCity());
		item.put("LoginPortalAddress", address.getProvince() + address.getCity() + address.getDistrict()
				+ address.getStreet() + address.getStreetNumber());
		CommonUtils.saveEvent(context, "LoginPortalPage", item, DeviceInfo.getCompactTimestamp());
	}
}
