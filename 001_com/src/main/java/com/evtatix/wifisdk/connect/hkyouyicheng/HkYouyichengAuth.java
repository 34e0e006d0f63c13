/*
 * Logs a device onto a captive portal by submitting its login form, then checks the result.
 * bindAccounts fetches a probe page, and an exact success JSON body returns 1005 at once.
 * Otherwise it follows any meta refresh, reads the form named login_form, takes the gateway host
 * from the sip query value of the client's baseUrl and posts the form to port 9997 there. It then
 * follows up to two script redirects, checks that the current network is the requested one and
 * runs a connectivity test. getUrlParam supplies the query values, and reportPortalInfo records a
 * portal page that gave no form fields.
 */
package com.evtatix.wifisdk.connect.hkyouyicheng;

import android.content.Context;

import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.connect.WifiConnector;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HkYouyichengAuth implements ConnectApi {

	private String logTag = "FestivalWalk";

	private HttpClient httpClient = null;
	/**
	 * Holds the body of the last login post or redirect fetch; each step overwrites it.
	 */
	private String lastResponse = "";

	public HkYouyichengAuth(Context context) {
		httpClient = new HttpClient(context);
	}

	@Override
	public int getStatus() {
		return 0;
	}

	@Override
	public int logout(Context context) {
		return 0;
	}

	@Override
	public int bindAccounts(Context context, String network,
			List<ClientAccount> accounts) {
		int result;
		// A null or empty probe body skips everything and returns 2023.
		String plainPage = httpClient.fetch("http://ping.portal-check.example/ping/check.html", 0);
		
		if (plainPage != null && plainPage.length() > 0) {
			// The body is trimmed and compared ignoring case, so only this exact body counts as
			// already online.
			if (plainPage.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
				result = 1005;
			} else {
				// When no refresh target is found, the probe page itself is parsed for the form.
				String refreshUrl = PageParser.findMetaRefresh(
						httpClient.baseUrl, plainPage);
				refreshUrl = PageParser.resolveUrl(refreshUrl,
						httpClient.baseUrl);
				if (refreshUrl != null && refreshUrl.length() > 0) {
					plainPage = httpClient.fetch(refreshUrl, 0);
				}
				
				FormBean loginForm = PageParser.findFormByName(plainPage, "login_form");
				String loginUrl = "http://" + getUrlParam(httpClient.baseUrl, "sip") + ":9997/login";
				Log.i(logTag,"loginUrl=" + loginUrl);
				
				Map<String, String> loginParams = loginForm.getParams();
				// With no fields to send, the portal page is reported when there is a body and the
				// call returns 2022; with no body it returns 2023.
				if (loginParams == null || loginParams.size() <=0) {
					Log.i(logTag, "==========没有解析到参数========");
					if(plainPage != null && plainPage.length() > 0){
						reportPortalInfo(context, plainPage, network);
						result = 2022;
					}else{
						result = 2023;
					}
				}else{
					
					// Only existing url and ip fields are overwritten, with the url and uip query
					// values; no key is added.
					for(String key : loginParams.keySet()){
						if(key.equals("url")){
							String url = getUrlParam(httpClient.baseUrl,"url");
							Log.i(logTag, "url-param=" + url);
							loginParams.put(key, url);
						}
						
						if(key.equals("ip")){
							String ip=getUrlParam(httpClient.baseUrl,"uip");
							Log.i(logTag, "uip-param=" + ip);
							loginParams.put(key, ip);
						}
						
					}
			
					Log.i(logTag, "=============开始认证=================");
				
					lastResponse = httpClient.post(loginUrl,
						httpClient.encodeParams(loginParams), 0);
					// A reply containing setTimeout is treated as a script redirect page: for
					// window.location.href="/next" the quoted /next is cut out and resolved
					// against loginUrl.
					if (lastResponse != null && lastResponse.contains("setTimeout")) {
						String param1 = "window.location.href=\"";
						int startIdx = lastResponse.indexOf(param1);
						if (startIdx != -1) {
							int endIdx = lastResponse.indexOf("\"",
									startIdx + param1.length() + 1);
							String timeUrl = lastResponse.substring(
									startIdx + param1.length(), endIdx);
							Log.i(logTag,"timeUrl=" + timeUrl);
							
							timeUrl = PageParser.resolveUrl(timeUrl,loginUrl);
							
							try {
								// wait needs this object's monitor, so each pause sits in a
								// synchronized block; it gives 1 s before the first hop and 3 s
								// before the second.
								synchronized(this){
									wait(1000);
								}
								lastResponse = httpClient.fetch(timeUrl,0);

								if (lastResponse != null && lastResponse.contains("setTimeout")) {
									startIdx = lastResponse.indexOf(param1);
									if (startIdx != -1) {
										endIdx = lastResponse.indexOf("\"",startIdx + param1.length() + 1);
										timeUrl = lastResponse.substring(startIdx + param1.length(),endIdx).trim();
										
										Log.i(logTag,"timeUrl2=" + timeUrl);
										timeUrl = PageParser.resolveUrl(timeUrl,loginUrl);
										
										synchronized(this)
										{
											//下个跳转的执行用的时间
											wait(3000);
										}
										lastResponse = httpClient.fetch(timeUrl,0);
									}
								}
								
							} catch (Exception e) {
								// Any failure or interruption during the redirects is only
								// printed, and the network check below still runs.
								e.printStackTrace();
							}
						}
					}
					
					String currentNet = WifiConnector.getCurrentNetType(context);

					// A null network name or a different current network returns 2025 before any
					// connectivity test runs.
					if (network == null || !network.equalsIgnoreCase(currentNet)) {
						Log.i(logTag, "Wrong hot name :" + currentNet);
						result = 2025;
					} else {

						// checkNetworking :
						HttpRequester requester = new HttpRequester();
						int isvalide;
						isvalide = requester.isNetworkConnected();

						// A positive value from isNetworkConnected gives 1005; anything else gives
						// 2024.
						if (isvalide > 0) {
							result = 1005;
						} else {
							result = 2024;
						}
					}
				}
			}
		}else{
			result = 2023;
		}
		return result;
	}

	@Override
	public boolean isLoggedIn() {
		return false;
	}

	@Override
	public int getErrorCode() {
		return 0;
	}
	
	private static final String PARAM_LOGIN_PORTAL_PAGE = "LoginPortalPage";
	private static final String PARAM_LOGIN_PORTAL_LATITUDE = "LoginPortalLatitude";
	private static final String PARAM_LOGIN_PORTAL_LONGITUDE = "LoginPortalLongitude";
	private static final String PARAM_LOGIN_PORTAL_ADDRESS = "LoginPortalAddress";
	private static final String PARAM_AP_MAC = "ApMac";
	private static final String PARAM_AP_NAME = "ApName";
	private static final String PARAM_PROVINCE = "Province";
	private static final String PARAM_CITY = "City";
	
	/** 从url的查询串中取出指定参数的值，参数不存在或值为空时返回null */
	private String getUrlParam(String url,String paramName){

		String result = null;
		
		Log.i(logTag,"url=" + url);
		Log.i(logTag,"paramName=" + paramName);
		
		if(url.contains("?")){
			
			// The query is everything after the first ?; a pair like k=a=b splits into three parts
			// and matches neither branch, so the scan moves on and may end with null.
			String argument = url.substring(url.indexOf("?")+1);
			String[] split = argument.split("&");

			if(split!=null&&argument.length()>0){
				
				for(String splitchile:split){
					String[] split2 = splitchile.split("=");
					
					if(split2.length>0&&split2[0].equals(paramName)){
						
						if(split2.length == 1){
							Log.i(logTag,paramName + "参数值为空");
							return result;
						}
						
						if(split2.length == 2){
							Log.i(logTag,"split2[1]=" + (split2[1]));
							return split2[1];
						}
					}
				}
			}
			
		}
		
		return result;
	}
	/** 上报认证页面 */
	private void reportPortalInfo(Context context, String respBody, String network) {
		// The event holds the raw page, the AP MAC saved under apMacAddr, the network name and the
		// location; the full address joins province, city, district, street and number with no
		// separator.
		Address address = SdkUtils.getAddress(context);
		Map<String, String> events = new HashMap<String, String>();
		events.put(PARAM_LOGIN_PORTAL_PAGE, respBody);
		events.put(PARAM_AP_MAC, WiFiinPreferences.getPreferenceString(context, "apMacAddr"));
		events.put(PARAM_AP_NAME, network);
		events.put(PARAM_LOGIN_PORTAL_LATITUDE, String.valueOf(address.getLatitude()));
		events.put(PARAM_LOGIN_PORTAL_LONGITUDE, String.valueOf(address.getLongitude()));
		events.put(PARAM_PROVINCE, address.getProvince());
		events.put(PARAM_CITY, address.getCity());
		events.put(PARAM_LOGIN_PORTAL_ADDRESS, address.getProvince() 
				+ address.getCity() + address.getDistrict() 
				+ address.getStreet() + address.getStreetNumber());

		SdkUtils.saveEvent(context, "LoginPortalPage", events);
	}
}
