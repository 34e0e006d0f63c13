package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 吉野家短信验证码认证；
 * 	实现方式：
 * 		1.跟随redirect表单获取portal页面；
 * 		2.分析portal页面，获取表单FormA、FormB的链接以及表单中的内容；
 * 		3.将FormB及其url保存到本地，向FormA提交手机号以请求验证码；
 * 		*****************验证码上线*****************
 *        1.用phone number + smscode填充本地保存的表单并提交；
 *        2.提交跳转页面中的login表单；
 *        3.判断网络是否连通；
 */
public class YoshinoyaAuth extends BaseAuth {
	private static final String tag = YoshinoyaAuth.class.getSimpleName();
	private static final String portalUrlKey = "yoshinoya_online_url";
	private static final String portalParamsKey = "yoshinoya_online_params";
	private String portalPageUrl = null;
	private HttpClient http = null;
	private String referer = null;
	
	public YoshinoyaAuth(Context context) {
		this.http = new HttpClient(context);
	}

	@Override
	/**
	 * 提交手机号请求短信验证码
	 */
	public int connectHotspotWithAccount(Context context, String essid, String phone, String html, String url) {
		int ret;
		try {
			DebugLog.logDebug(tag, "Start Yoshinoya auth");
			WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40001);
			ret = disconnectHotspot(context, html, url);
			if (ret != 1) return ret;
			FormBean formA = PageParser.findFormByName(portalPageUrl, "FormA");
			FormBean formB = PageParser.findFormByName(portalPageUrl, "FormB");
			if (formB != null) {
				DebugLog.logDebug(tag, "formB的内容:" + formB);
				// 保存 FormB参数和 Url
				WiFiinPreferences.setPreferenceString(context, portalParamsKey, SdkUtils.encryptString(new Gson().toJson(formB), false));
				WiFiinPreferences.setPreferenceString(context, portalUrlKey, SdkUtils.encryptString(PageParser.resolveUrl(formB.getAction(), referer), false));
			}
			if (formA != null) {
				// 取待提交的表单中的数据
				DebugLog.logDebug(tag, "formA:" + formA.toString());
				String formAAction = PageParser.resolveUrl(formA.getAction(), referer);
				Map<String, String> mFormAMap = formA.getParams();
				Map<String, String> mFormAMap2 = new HashMap<String, String>();
				for (String key : mFormAMap.keySet()) {
					if ("Mobile".equals(key)) {
						mFormAMap2.put("Mobile", phone);
					} else {
						mFormAMap2.put(key, mFormAMap.get(key));
					}
				}
				
				// 提交表单
				String response = this.http.postDataWithRetry(formAAction, this.http.buildParams(mFormAMap2), 0);
				DebugLog.logDebug(tag, "请求验证码返回:" + response);
				if (response != null) {
					ret = 1009;
				} else {
					ret = 2022;
				}
			} else if (formB != null) {
				// 已经认证过了
				DebugLog.logDebug(tag, "login success before");
				ret = connectHotspotOrSave(context, null, null, true);
			} else {
				ret = 2021;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = 2022;
		}
		return ret;
	}

	@Override
	/**
	 * 通过手机号码+smscode认证
	 */
	public int connectHotspotOrSave(Context context, String phone, String smscode, boolean isLogin) {
		int ret;
		DebugLog.logDebug(tag, "Yoshinoya phone + smscode auth");
		DebugLog.logDebug(tag, "SmsCode Value：" + smscode);
		String paramsJson = SdkUtils.decryptString(WiFiinPreferences.getPreferenceString(context, portalParamsKey), false);
		DebugLog.logDebug(tag, "protal param from local："+paramsJson);
		FormBean portalForm = null;
		if (paramsJson != null) {
			try {
				portalForm = new Gson().fromJson(paramsJson, new TypeToken<FormBean>(){}.getType());
			} catch (Exception e) {}
		}
		String baseUrl = SdkUtils.decryptString(WiFiinPreferences.getPreferenceString(context, portalUrlKey), false);
		DebugLog.logDebug(tag, "loginUrl from local："+baseUrl);
		if (portalForm != null && baseUrl != null) {
			Map<String, String> params = portalForm.getParams();
			if (!isLogin) {
				if (params.containsKey("Mobile")) params.put("Mobile", phone);
				if (params.containsKey("password")) params.put("password", smscode);
			}
			DebugLog.logDebug(tag, "logIn Params："+params.toString());
			// 提交参数（手机号，短信验证码）
			String responseData = http.postDataWithRetry(baseUrl, this.http.buildParams(params), 0);
			DebugLog.logDebug(tag, "login Response:" + responseData);
			if (responseData != null && responseData.length() > 0) {
				String logInResponseHtml = PageParser.resolveUrl(responseData, baseUrl);
				String responseC = this.http.fetchUrl(logInResponseHtml, 0);
				DebugLog.logDebug(tag, "302 response c:" + responseC);
				FormBean router = PageParser.findFormByName(responseC, "login");
				if (router != null) {
					Map<String, String> routerParams = router.getParams();
					String routerAction = router.getAction();
					if (routerParams != null && routerParams.size() > 0 && routerAction != null) {
						String lastLoginRes = http.postDataWithRetry(PageParser.resolveUrl(router.getAction(), logInResponseHtml), this.http.buildParams(router.getParams()), 0);
						DebugLog.logDebug(tag, "last login Res："+lastLoginRes);
						if (new HttpRequester().isNetworkConnected() > 0) {
							ret = 1005;
						} else {
							ret = 2024;
						}
					} else {
						ret = 2021;
					}
				} else {
					ret = 2021;
				}
			} else {
				ret = 2017;
			}
		} else {
			DebugLog.logDebug(tag, "there is no values needed in local");
			ret = 2023;
		}
		return ret;
	}

	@Override
	public int disconnectHotspot(Context context, String responseData, String requestUrl) {
		int ret;
		FormBean form = PageParser.findFormByName(responseData, "redirect");
		if (form != null) {
			String action = PageParser.resolveUrl(form.getAction(), requestUrl);
			Map<String, String> params = form.getParams();
			if (params != null && params.size() > 0) {
				String strParams = "";
		    	for (String key : params.keySet()) {
		    		String value = params.get(key);
		    		strParams = strParams+String.valueOf("&"+Uri.encode(key)+"="+Uri.encode(value));
		    	}
		    	action = String.valueOf(action + "?" + strParams.substring(1));
		    	String portalPage = this.http.fetchUrl(action, 0);
				DebugLog.logDebug(tag, "portal page:" + portalPage);
				if (portalPage != null && (PageParser.findFormByName(portalPage, "FormA") != null || PageParser.findFormByName(portalPage, "FormB") != null)) {
					portalPageUrl = portalPage;
					referer = this.http.lastUrl;
					ret = 1;
				} else {
					handleFailure(portalPage);
					ret = 2021;
				}
			} else {
				handleFailure(responseData);
				ret = 2039;
			}
		} else {
			handleFailure(responseData);
			ret = 2039;
		}
    	return ret;
	}
}
