/*
 * Logs a device into a captive WiFi portal and out again. login fetches a public page without
 * following redirects. If the result looks like that page, the network is already open. Otherwise
 * portal parameters are taken from the redirect URL's query or from the page's login form, and
 * each account is tried through submitAuthentication. That method posts the parameters to an
 * online endpoint, saves phone, token and IP for logout in preferences, and judges success by
 * checkInternetAccess. logout posts the saved values to an offline endpoint and clears them only
 * when the reply's code is "200". All requests go through one shared httpHelper and its cookie
 * store.
 */
package com.evtatix.demo.connect.xunshang;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DeviceInfo;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.PortalProvider;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.demo.tools.Log;
import com.evtatix.demo.tools.MessageDigestUtil;
import com.evtatix.demo.tools.WiFiinPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 讯商登录提供者
 */
public class XunShangAuthenticator implements PortalProvider{
	
	private String TAG = "XunShangAuthentication";
	private static final  String LOGOUT_PARAMS_KEY = "xunshang_logout_params";
	/**
	 * Shared by every request here, so cookies picked up by fetchPage travel into the later posts.
	 */
	HttpClientHelper httpHelper = new HttpClientHelper();
	@Override
	public int logout(Context mContext) {
		/**
		 * 1、保存登录后的用户信息
		 * 2、如果有，再看是否退出成功
		 * 3、退出成功后，清除用户数据
		 * 4、退出失败不要动用户数据
		 */
		int result = 0;
		// Stored by submitAuthentication through CommonUtils.encrypt. A successful logout sets it
		// to "", so a second logout returns 2047.
		String param = WiFiinPreferences.getPreferenceString(mContext, LOGOUT_PARAMS_KEY);
		if(param != null && param.length() > 0){
			String logoutParam = CommonUtils.decrypt(param, false);
			if(logoutParam != null && logoutParam.length() > 0){
				Gson gson = new Gson();
				Type type = new LogoutParamsTypeToken(this).getType();
				Map<String, String> map = gson.fromJson(logoutParam, type);
				if(map != null && map.size() > 0){
					String phone = map.get("phone");
					String userIp = map.get("userIp");
					String token = map.get("token");
					// MD5 hex of pipe-joined fields in the order action, key, phone, IP, source,
					// platform, secret; changing any field or their order changes the digest.
					String sign = MessageDigestUtil.md5Hex("offline_wifi"+"|"+"YOUR_APP_KEY"+"|"+phone+"|"+userIp+"|"+"appsource"+"|"+"android"+"|"+"YOUR_SIGN_SECRET");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("appkey","YOUR_APP_KEY"));
					nameValuePairs.add(new BasicNameValuePair("source","appsource"));
					nameValuePairs.add(new BasicNameValuePair("stype","android"));
					nameValuePairs.add(new BasicNameValuePair("mobile",phone));
					nameValuePairs.add(new BasicNameValuePair("token",token));
					nameValuePairs.add(new BasicNameValuePair("ip",userIp));
					nameValuePairs.add(new BasicNameValuePair("sign",sign));
					String rs = httpHelper.sendPostRequest("http://api.portal.example:8010/wifiPortal/app/portal/offline_wifi.json", nameValuePairs, httpHelper.cookieStore, true, 0);
					if(rs != null && rs.length() > 0){
						Map<String, String> rsMap = gson.fromJson(rs, type);
						if(rsMap != null && "200".equals(rsMap.get("code"))){
							// Cleared only on this branch, so any failed attempt leaves the saved
							// values for another try.
							WiFiinPreferences.setPreferenceString(mContext, LOGOUT_PARAMS_KEY, "");
							// logout succeeded
							result = 1006;
						}else{
							// logout failed
							result = 2052;
						}
					}else{
						result = 2052;
					}
				}else{
					// no saved logout parameters
					result = 2047;
				}
			}else{
				result = 2047;
			}
		}else{
			result = 2047;
		}
		return result;
	}

	@Override
	public int getProviderId() {
		return 0;
	}

	@Override
	public Map<Integer, String> login(Context mContext, String portalUrl,
			List<ClientAccount> accounts) {
		// Always holds a single entry mapping a result code to its message.
		Map<Integer, String> result = new HashMap<Integer, String>();
		if(accounts == null || accounts.size() <= 0){
			result.clear();
			result.put(2020, "数据校验失败");
			return result;
		}
		/**
		 * 1、先进行回避，进行二次检查网络
		 * 2、如果出现302跳转，先解析参数
		 * 3、解析200的portal页面
		 * 4、分别作不同的处理
		 * 5、循环进行认证
		 * 6、保存退出的参数
		 */
		int rs = 0;
		// Because onlyRedirect is true, this is either the page body or, when the portal
		// intercepts with a 301/302, the Location URL.
		String wap = this.fetchPage(mContext,"http://www.baidu.com");
		if(wap != null && wap.length() > 0){
			// Any of these markers means the real page came through, so no portal login is needed
			// and AuthAccountId is reset to 0.
			if(wap.contains("//m.baidu.com") || wap.contains("m.baidu.com/news") || wap.contains("百度") || wap.contains("news.baidu.com")){
				WiFiinPreferences.setPreferenceInt(mContext, "AuthAccountId", 0);
				result.put(1005, "连接成功");
				return result;
			}
		}else{
			result.clear();
			result.put(2023, "portal获取失败");
			return result;
		}
		
		Map<String, String> map = null;
		// A result starting with "http" is the Location URL from fetchPage, so its query string
		// carries the portal parameters.
		if(wap.startsWith("http")){
			Log.i(TAG, "===========解析302参数============");
			map = new PageParser().parseQuery(wap);
		}else{
			Log.i(TAG, "===========解析200参数============");
			// Comments are removed first so that a commented-out form is not taken as the login
			// form.
			String page = this.stripHtmlComments(wap);
			map = this.parseLoginForm(page);
		}
		if(map != null){
			Log.i(TAG, "map="+map.toString());
		}
		// 1005: authenticated, 2022: authentication failed
		rs = 2022;
		// The loop stops at the first account that yields 1005. Any other last code, such as 2021
		// or 2044, is reported as 2022.
		for(ClientAccount account : accounts){
			rs = this.submitAuthentication(mContext, map, account);
			if(rs == 1005){
				break;
			}
		}
		if(rs == 1005){
			result.clear();
			result.put(1005, "连接成功");
			return result;
		}
		result.clear();
		result.put(2022, "认证失败，请重试");
		return result;
	}
	
	/**
	 * Returns 2021 when no portal parameters were found and 2044 without a WiFi IP. Otherwise it
	 * returns 1005 or 2022 depending only on the connectivity check.
	 */
	private int submitAuthentication(Context mContext,Map<String,String> portalParams,ClientAccount account){
		int rs = 0;
		if(portalParams == null || portalParams.size() <= 0){
			Log.i(TAG, "没有从portal页面中解析到参数");
			rs = 2021;
			return rs;
		}
		String ip = DeviceInfo.getWifiIpAddress(mContext);
		if(ip == null){
			Log.i(TAG, "获取ip地址失败");
			rs = 2044;
			return rs;
		}
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Every parsed value is forwarded, including the action and method entries from
		// parseLoginForm; wlanuserip is replaced by the device's current WiFi IP.
		for (String key : portalParams.keySet()) {
			if(key.equals("wlanuserip")){
				nameValuePairs.add(new BasicNameValuePair(key, ip));
			}else{
				nameValuePairs.add(new BasicNameValuePair(key, portalParams.get(key)));
			}
		}
		Log.i(TAG, "获取到的ip="+ip);
		
		String sign = MessageDigestUtil.md5Hex("online_wifi"+"|"+"YOUR_APP_KEY"+"|"+account.getAccount()+"|"+ip+"|"+"appsource"+"|"+"android"+"|"+"YOUR_SIGN_SECRET");
		nameValuePairs.add(new BasicNameValuePair("appkey","YOUR_APP_KEY"));
		nameValuePairs.add(new BasicNameValuePair("source","appsource"));
		nameValuePairs.add(new BasicNameValuePair("stype","android"));
		nameValuePairs.add(new BasicNameValuePair("mobile",account.getAccount()));
		nameValuePairs.add(new BasicNameValuePair("mac",DeviceInfo.getMacAddress(mContext)));
		nameValuePairs.add(new BasicNameValuePair("ip",ip));
		nameValuePairs.add(new BasicNameValuePair("sign",sign));
		
		//发送认证请求
		String postRs = httpHelper.sendPostRequest("http://api.portal.example:8010/wifiPortal/app/portal/online_wifi.json", nameValuePairs, httpHelper.cookieStore, true, 0);
		if(postRs != null && postRs.length() > 0){
			Gson gson = new Gson();
			Type type = new PortalParamsTypeToken(this).getType();
			Map<String,String> map = null;
			// A body that is not a flat JSON object leaves map null, so no logout parameters are
			// saved.
			try {
				map = gson.fromJson(postRs, type);
			} catch (JsonSyntaxException e) {
				Log.i(TAG, "online response is not a flat JSON object");
			}
			/**
			 * 保存退出参数
			 */
			if(map != null && map.size() > 0 && map.get("token") != null && map.get("token").length() > 0){
				Map<String, String> result = new HashMap<String, String>();
				result.put("phone", account.getAccount());
				result.put("token", map.get("token"));
				result.put("userIp", ip);
				String logout = JsonUtils.mapToJson(result);
				String logoutStr = CommonUtils.encrypt(logout, false);
				WiFiinPreferences.setPreferenceString(mContext, LOGOUT_PARAMS_KEY, logoutStr);
			}else{
				Log.i(TAG, "No parse to offline parameters");
			}
		}
		// The post result is not used here; success depends solely on a positive
		// checkInternetAccess result.
		com.evtatix.demo.sdknet.HttpClientHelper mHttp = new com.evtatix.demo.sdknet.HttpClientHelper();
		int ok = mHttp.checkInternetAccess();
		if(ok > 0){
			Log.i(TAG, "认证后验证网络成功");
			WiFiinPreferences.setPreferenceInt(mContext, "AuthAccountId", account.getId());
			rs = 1005;
		}else{
			rs = 2022;
		}
		return rs;
	}
	
	
	private String fetchPage(Context mContext,String url){
		String page = null;
		page = httpHelper.sendGetRequest(url, httpHelper.cookieStore, true, true, 0);
		return page;
	}
	
	/**
	 * Splits on "<!--" and drops each later piece up to its first "-->". For example "a<!--b-->c"
	 * gives "ac"; a piece with no "-->" is kept whole.
	 */
	private String stripHtmlComments(String page) {
		String[] pps = page.split("<!--");
		StringBuffer sb = new StringBuffer();
		for (String pp : pps) {
			int endIndex = pp.indexOf("-->");
			if (endIndex >= 0) {
				sb.append(pp.substring(endIndex + "-->".length()));
			} else {
				sb.append(pp);
			}
		}
		return sb.toString();
	}
	/**
	 * Cuts out the first "<form" through the first "</form>", found case-insensitively, and lets
	 * Jsoup parse only that slice. It records action and method and then every input's name and
	 * value, skipping USER and PWD fields. A later input with the same name overwrites an earlier
	 * one. A parse failure returns whatever was collected so far.
	 */
	private Map<String,String> parseLoginForm(String page){
		Map<String,String> param = new HashMap<String,String>();
		// a page without a complete form yields no parameters
		int formStart = page.toLowerCase().indexOf("<form");
		int formEnd = page.toLowerCase().indexOf("</form>");
		if (formStart < 0 || formEnd < formStart) {
			return param;
		}
		String formstring = page.substring(formStart, formEnd + "</form>".length());
		try {
			Document doc = Jsoup.parse(formstring);
			Elements ele = doc.select("form");
			param.clear();
			String actionURL = ele.attr("action");
			String method = ele.attr("method");
			param.put("action", actionURL.trim());
			param.put("method", method);
			Element form = ele.get(0);
			Elements inputs = form.getElementsByTag("input");
			for(Element input:inputs){
				if("USER".equalsIgnoreCase(input.attr("name")) || "PWD".equalsIgnoreCase(input.attr("name")))
					continue;
				param.put(input.attr("name").trim(), input.attr("value").trim());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

}
