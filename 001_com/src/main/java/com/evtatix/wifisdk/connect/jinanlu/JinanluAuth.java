/*
 * Logs onto a hotspot portal with a GET request carrying partner and device fields, and logs off
 * the same way. bindAccounts fetches a search home page, and a body with any of the listed markers
 * returns 1005. Otherwise the returned text must be an http URL to one of two portal hosts. The
 * host choice and that URL's query string are saved in preferences, so a later logout targets the
 * same host with the same portal parameters. Both requests are built from buildCommonParams plus a
 * sign flag.
 */
package com.evtatix.wifisdk.connect.jinanlu;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.LoginDataUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JinanluAuth implements ConnectApi {

	private String logTag = "YiWifiAuthentication";
	private HttpClient httpClient = null;
	
	public JinanluAuth(Context context) {
		httpClient = new HttpClient(context);
	}

	@Override
	public int getStatus() {
		
		return 0;
	}

	@Override
	public int logout(Context context) {
		
		String logoutUrl = "http://m.hotspot-auth.example/login/do_offline?";
		// With no saved way, or an unknown one, the m host is used; logout returns 0 whatever the
		// reply.
		String way = WiFiinPreferences.getPreferenceString(context, wayPrefKey);
		
		if(way != null){
			
			if(way.equalsIgnoreCase("su")){
				logoutUrl = "http://m.hotspot-auth.example/login/do_offline?";
			}else if(way.equalsIgnoreCase("tai")){
				logoutUrl = "http://dx.hotspot-auth.example/login/do_offline?";
			}
		}
		
		String portal_param = WiFiinPreferences.getPreferenceString(context, portalParamKey);
		new HashMap<String, String>();
		Map<String, String> p = buildCommonParams(context);
		p.put("sign", "off");
		Set<String> keySet = p.keySet();
		for (String key : keySet) {
			// Pairs are appended without encoding, in HashMap iteration order, each ending in &,
			// so the stored portal query attaches directly after the last one.
			String param = key + "=" + p.get(key).toString() + "&";
			logoutUrl += param;
		}
		// The portal query is lowercased as at login; with none saved, the URL ends in &.
		if (portal_param != null) {
			logoutUrl += portal_param.toLowerCase();
		}
		DebugLog.logDebug(logTag, "logoutUrl:" + logoutUrl);

		String response = httpClient.fetch(logoutUrl, true, 0);
		DebugLog.logDebug(logTag, "下线返回的数据" + response);
		return 0;
	}

	/**
	 * Preference key for the portal query string, written by bindAccounts and read by logout.
	 */
	private static final String portalParamKey = "YIWIFI_PORTALPARAM";
	
	/**
	 * Preference key for the chosen portal host, su or tai.
	 */
	String wayPrefKey = "jinanlu_way";
	
	@Override
	public int bindAccounts(Context context, String network,
			List<ClientAccount> accounts) {
		
		int result = 2039;
		
		String wayUrl = "http://m.hotspot-auth.example/login/do_online?";
		String baiduResult = httpClient.fetch("http://www.baidu.com", true, 0);
		DebugLog.logDebug(logTag, "请求百度的返回值:" + baiduResult);
		
		if (baiduResult != null && baiduResult.length() > 0) {
			// Any of these markers means the real page was reached, so no login is done.
			if (baiduResult.contains("m.baidu.com")
					|| baiduResult.contains("m.baidu.com/news")
					|| baiduResult.contains("百度")
					|| baiduResult.contains("news.baidu.com")) {

				// 无需认证的情况
				result = 1005;
			} else {
				// 获取认证页面的url
				if (!baiduResult.startsWith("http")) {
					// Past this point the fetch result must be the portal URL itself; anything
					// else returns 2023.
					result = 2023;
					return result;
				}
				
				// A URL without ? carries no portal parameters and returns 2023; a host other than
				// m or dx is saved for browser login.
				int portalParamIndex = baiduResult.indexOf("?");
				if (portalParamIndex >= 0) {
					String way = null;
					if (baiduResult.contains("m.hotspot-auth.example")) {
						way = "su";
						WiFiinPreferences.setPreferenceString(context,
								wayPrefKey, way);
					} else if (baiduResult.contains("dx.hotspot-auth.example")) {
						way = "tai";
						WiFiinPreferences.setPreferenceString(context,
								wayPrefKey, way);
						wayUrl = "http://dx.hotspot-auth.example/login/do_online?";
					} else {
						// 没有匹配到这两个认证地址，上报认证页面
						SdkUtils.saveLoginPortalInfo(context, baiduResult, network, "browser");
						result = 2023;
						return result;
					}
					// 获得portal的参数：
					String portal_param = baiduResult.substring(
							portalParamIndex + 1, baiduResult.length());
					// 保存用于下线
					WiFiinPreferences.setPreferenceString(context,
							portalParamKey, portal_param);
					DebugLog.logDebug(logTag, "获得的portal参数:" + portal_param);
					// 登陆
					new HashMap<String, String>();

					// Login sends an empty account and password with sign=on, followed by the
					// whole portal query lowercased, names and values alike.
					Map<String, String> p = buildCommonParams(context);
					p.put("sign", "on");
					p.put("account", "");
					p.put("password", "");
					Set<String> keySet = p.keySet();
					for (String key : keySet) {
						String param = key + "=" + p.get(key).toString() + "&";
						wayUrl += param;
					}
					wayUrl += portal_param.toLowerCase();
					DebugLog.logDebug(logTag, "loginUrl：" + wayUrl);
					String response = httpClient.fetch(wayUrl, true, 0);
					DebugLog.logDebug(logTag, "上线返回参数:" + response);
					HttpRequester httpRequester = new HttpRequester();
					int resInternet = 0;
					// Up to two checks run, each after a 2 s sleep; the first positive result
					// gives 1005, and two failures give 2022.
					for (int i = 0; i < 2; i++) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						resInternet = httpRequester.isInternetReachable();
						DebugLog.logInfo(logTag, "第" + i + "次认证返回数据:" + resInternet);
						if (resInternet > 0) {
							DebugLog.logInfo(logTag, i + "次认证后验证网络成功");
							result = 1005;
							break;
						} else {
							result = 2022;
						}
					}
				}else{
					//无法获取认证页面url
					result = 2023;
				}
			}
		} else {
			//无法请求百度返回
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


	private Map<String, String> buildCommonParams(Context context){
		
		// A new map each call lets callers add sign and other fields freely; mac comes from the
		// Wi-Fi connection info and ip from RequestDeviceInfo.
		Map<String, String> result = new HashMap<String, String>();

		result.put("partneruserid", String.valueOf(LoginDataUtils.getUserId2(context)));
		result.put("partnerkey", "YOUR_PARTNER_KEY");
		result.put("source", "jinanlu");
		result.put("stype", "android");
		
		result.put("idfa", "");
		
		result.put("mac", getMacAddress(context));
		result.put("ip", RequestDeviceInfo.getIpAddress(context));
		
		return result;
	}
	
	
	// 取不到时返回全零的MAC地址
	private static String getMacAddress(Context context) {
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String mac = wifiInfo.getMacAddress();
					if (mac != null) {
						return mac;
					}
				}
			}
		}
		return "00:00:00:00:00:00";
	}
}
