/*
 * Logs onto a captive portal that redirects through a meta refresh carrying a switch_url
 * parameter. bindAccounts fetches a probe page: the exact success JSON returns 1005 and a null
 * page returns 2023. Otherwise extractRefreshUrl finds the refresh target, which is fetched. The
 * switch_url value becomes the login address, fixed button fields are posted there, and a
 * connectivity test decides the result. A missing, empty or non-http login address returns 2039.
 */
package com.evtatix.wifisdk.connect.hongkong;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HongkongRedirectAuth implements ConnectApi {
	private String logTag = HongkongRedirectAuth.class.getSimpleName();
	private HttpClient httpClient = null;
	
	public HongkongRedirectAuth(Context context) {
		httpClient = new HttpClient(context);
	}
	
	/**
	 * 从 meta refresh 标签中解析跳转地址
	 */
	private String extractRefreshUrl(String plainPage) {

		if (plainPage == null || plainPage.length() <= 0){
			return null;
		}

		Document doc = Jsoup.parse(plainPage);
		Elements eles = doc.select("META");
		
		for (int i = 0,count = eles.size(); i < count; i++) {
			Element ele = eles.get(i);
			String value = ele.attr("http-equiv");
			if (value.equalsIgnoreCase("refresh")) {
				String content = ele.attr("content");
				Log.i(logTag,"content=" + content);
				
				String refreshUrl = "";
				if(content.contains("http")){
					refreshUrl = content.substring(content.indexOf("http"));	
				}

				Log.i(logTag,"url=" + refreshUrl);
				return refreshUrl;
			}
		}

		return null;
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
		int result = 1005;
		
		String plainPage = httpClient.fetch("http://ping.portal-check.example/ping/check.html", 0);
		
		DebugLog.logDebug(logTag, "请求百度返回：" + plainPage);
		if (plainPage != null) {
			if (plainPage.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
				result = 1005;
			} else {
				String url = extractRefreshUrl(plainPage);
				DebugLog.logDebug(logTag, "得到的刷新地址："+url);
				// With no refresh tag the login is skipped, and only the connectivity test below
				// decides the result.
				if(url != null){
					plainPage = httpClient.fetch(url, 0);
					DebugLog.logDebug(logTag, "请求刷新地址返回："+plainPage);
					
					// switch_url is read from the refresh URL itself, not from the fetched page;
					// that page is only saved when the value is empty.
					if(!url.contains("switch_url=")){
						result = 2039;
						return result;
					}
					int loginStart = url.indexOf("switch_url=")+"switch_url=".length();
					int loginEnd = url.indexOf("&", loginStart);
					if (loginEnd < 0) {
						loginEnd = url.length();
					}
					if (loginEnd <= loginStart) {
						if (!TextUtils.isEmpty(plainPage)) {
							SdkUtils.saveLoginPortalInfo(context, plainPage, network, "browser");
						}
						result = 2039;
						return result;
					}
					String loginUrl = url.substring(loginStart, loginEnd);
					DebugLog.logDebug(logTag, "登录地址："+loginUrl);
					
					if(loginUrl == null || !loginUrl.startsWith("http")){
						result = 2039;
						return result;
					}
					
					Map<String, String> loginParams = new HashMap<String, String>();
					loginParams.put("buttonClicked", "4");
					loginParams.put("redirect_url", "http://www.hongkongairport.com/");
					loginParams.put("err_flag", "0");
					
					String text = httpClient.post(loginUrl,
							httpClient.encodeParams(loginParams),
							0);
					

					DebugLog.logDebug(logTag, "登录结果："+text);
					
				}
				
				HttpRequester requester = new HttpRequester();
				int isvalide = requester.isNetworkConnected();
				if (isvalide > 0) {
					result = 1005;
				} else {
					result = 2024;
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

}
