package com.evtatix.demo.connect.citibank;

import android.content.Context;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.connect.HttpClientHelper;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.demo.sdkEntity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CitibankPortal implements PortalProvider {
	private HttpClientHelper httpClient = new HttpClientHelper();
	private void reportPortalLocation(Context context,String url,String apName) {
		Address address = CommonUtils.loadSavedAddress(context);
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("LoginPortalPage", url);
		item.put("LoginPortalApMac", WiFiinPreferences.getPreferenceString(context, "apMacAddr"));
		item.put("ApName", apName);
		item.put("LoginPortalLatitude",String.valueOf(address.getLatitude()));
		item.put("LoginPortalLongitude",String.valueOf(address.getLongitude()));
		item.put("Province", address.getProvince());
		item.put("City", address.getCity());
		item.put("LoginPortalAddress",address.getProvince()+address.getCity()+address.getDistrict()+address.getStreet()+address.getStreetNumber());
		CommonUtils.saveEvent(context, "LoginPortalPage", item, DeviceInfo.getCompactTimestamp());
	}
	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public Map<Integer, String> login(Context context,String apMacAddress,List<ClientAccount> clientAccounts) {
		Map<Integer, String> result = new HashMap<Integer, String>();
		String html = httpClient.sendGet("http://www.baidu.com", null,true,0);
		if (html != null && html.length() > 0) {
			if (html.contains("m.baidu.com") || html.contains("m.baidu.com/news") || html.contains("百度") || html.contains("news.baidu.com")) {
				WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
				result.put(1005, "连接成功");
				return result;
			}
			String portalUrl = PageParser.findMetaRefresh(httpClient.redirectUrl, html);
			if (portalUrl != null && portalUrl.length() > 0) {
				html = httpClient.sendGet(portalUrl, httpClient.cookieStore,true,0);
			}
			if (html != null && html.length() > 0) {
				FormBean form = PageParser.findFormByName(html, "bizlogin");
				portalUrl = form == null ? null : form.getAction();
				portalUrl = PageParser.resolveUrl(portalUrl, httpClient.redirectUrl);
				if (portalUrl != null && portalUrl.length() > 0) {
					
					html = httpClient.sendPost(portalUrl, new ArrayList<NameValuePair>(), httpClient.cookieStore,true,0);
					reportPortalLocation(context, html, "Citibank-WiFi");
					com.evtatix.demo.sdknet.HttpClientHelper client = new com.evtatix.demo.sdknet.HttpClientHelper();
					int checkResult = client.checkInternetAccess();
					if(checkResult > 0){
						result.put(1005, "连接成功");
					}else {
						result.put(2022, "认证失败，请重试");
					}
				} else {
					result.clear();
					result.put(2039, "获取认证地址失败");
				}
			} else {
				result.clear();
				result.put(2023, "portal获取失败");
			}
		} else {
			result.clear();
			result.put(2023, "portal获取失败");
		}
		return result;
	}

	@Override
	public int logout(Context context) {
		return 0;
	}
}
