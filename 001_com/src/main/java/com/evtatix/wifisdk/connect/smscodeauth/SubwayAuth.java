/*
 * Performs SMS login on a portal whose first page must hold the form with id formp and mention
 * getPhoneVerifyCode and checkVerifyCode. connectHotspotWithAccount checks the page through
 * disconnectHotspot and saves the portal url and the form as JSON through SdkUtils.saveToDb. It
 * then requests a code for the phone and at once tries connectHotspotOrSave with the SMS reply as
 * the code. connectHotspotOrSave reads only those saved values. It posts the code to the form
 * action and, if the reply is exactly 1, posts the whole form with the phone.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 地铁认证
 */
public class SubwayAuth extends BaseAuth {

	private static final String LOG_TAG = SubwayAuth.class.getSimpleName();

	private HttpClient httpClient;
	/**
	 * Form found by disconnectHotspot; null until that check succeeds.
	 */
	private FormBean portalForm;
	private static String portalUrlKey = "subway_portalurl";
	private final String formKey = "subway_form";
	private String portalPage = null;
	private String pageUrl = null;

	public SubwayAuth(Context context) {
		httpClient = new HttpClient(context);
		portalForm = null;
	}

	@Override
	public int connectHotspotWithAccount(Context context, String account,
			String phone, String htmlBody, String url) {

		int retCode;
		try {
			DebugLog.logDebug(LOG_TAG, "Start auth:" + LOG_TAG);
			//下一个认证方式
			WiFiinPreferences.setPreferenceInt(context,
					"SMSAUTH_NEXTSTEP_APID", 40008);
			retCode = this.disconnectHotspot(context, htmlBody, url);
			if (retCode != 1) {
				return retCode;
			}

			// save
			SdkUtils.saveToDb(context, portalUrlKey, url);
			SdkUtils.saveToDb(context, formKey,
					JsonUtils.toJson(this.portalForm));

			//后台连接请求短信地址
			String smsUrl = "/ajax/getPhoneVerifyCode";
			smsUrl = PageParser.resolveUrl(smsUrl, url);

			// Fallback biz_id, used when the form has no biz_id field.
			String bizId = "430";
			Map<String, String> params = this.portalForm.getParams();
			if (params != null && params.size() > 0) {
				if (params.containsKey("biz_id")) {
					bizId = params.get("biz_id");
				}
			}

			// The SMS request carries only phone and biz_id, not the other form fields.
			params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("biz_id", bizId);
			this.trace.put("reqsmsurl", smsUrl);
			this.trace.put("reqsmsparam", params.toString());
			String queryUrl = httpClient.buildQuery(params);
			String response = httpClient.request(smsUrl, queryUrl, 0);
			DebugLog.logDebug(LOG_TAG,
					"the response of request smscode:" + response);
			if (!TextUtils.isEmpty(response)) {

				this.trace.put("reqsmsrep", response);
				String username = phone;
				// The SMS reply itself is tried as the code; any result other than 1005 is turned
				// into 1009.
				String password = response;
				retCode = this.connectHotspotOrSave(context, username, password,
						false);
				this.trace.put("directauthrep", retCode + "");
				if (retCode == 1005) {
					// authed
				} else {
					retCode = 1009;
				}

			} else {
				retCode = 2022;
			}

		} catch (Exception e) {
			e.printStackTrace();
			retCode = 2022;
		}

		return retCode;
	}

	@Override
	public int connectHotspotOrSave(Context context, String phone, String vcode,
			boolean isAutoLogin) {

		int retCode;

		//url to login
		String portalUrl = SdkUtils.getStringFromDb(context, portalUrlKey);
		String paramsStr = SdkUtils.getStringFromDb(context, formKey);
		if (TextUtils.isEmpty(paramsStr)
				|| TextUtils.isEmpty(portalUrl)) {
			retCode = 2023;
		} else {

			this.trace.put("localportalurl", portalUrl);
			this.trace.put("localparams", paramsStr);
			PortalFormTypeToken portalFormTypeToken = new PortalFormTypeToken(
					this);
			// Rebuilt from the saved JSON using PortalFormTypeToken's type; a null form gives
			// 2023.
			FormBean portalForm = (FormBean) JsonUtils.fromJson(paramsStr,
					portalFormTypeToken.getType());
			if (portalForm == null) {
				retCode = 2023;
			} else {
				Map<String, String> loginFormMap = portalForm.getParams();
				if (loginFormMap == null || loginFormMap.size() < 0) {
					retCode = 2023;
				} else {

					loginFormMap.put("phone", phone);
					// The action is resolved against the saved portal url, and the first post
					// carries only code.
					String loginUrl = PageParser.resolveUrl(portalForm.getAction(), portalUrl);
					Map<String, String> params = new HashMap<String, String>();
					params.put("code", vcode);

					this.trace.put("loginurl", loginUrl);
					this.trace.put("loginarams", params.toString());
					String response = httpClient.request(loginUrl,
							httpClient.buildQuery(params), 0);
					this.trace.put("loginrep", response);
					DebugLog.logDebug(LOG_TAG,
							"the response of login" + response);


					// The full form, phone included, is posted to the same action only when the
					// code post replies exactly 1.
					if (response != null && "1".equalsIgnoreCase(response)) {
						this.trace.put("lasturl", loginUrl);
						this.trace.put("lastparam", loginFormMap.toString());
						response = httpClient.request(loginUrl, httpClient.buildQuery(loginFormMap), 0);
						DebugLog.logDebug(LOG_TAG, response);
					} 


					// Both replies are ignored for the result: 1005 if connected, else 2024.
					int networkState = new HttpRequester().isNetworkConnected();
					if (networkState > 0) {
						retCode = 1005;
					} else {
						retCode = 2024;
					}
				}
			}

		}
		return retCode;
	}

	@Override
	public int disconnectHotspot(Context context, String htmlBody, String url) {

		this.trace.put("first200url", url);
		this.trace.put("first200page", htmlBody);
		this.portalForm = PageParser.findFormByAttr(htmlBody, "formp", "id");
		// All three conditions must hold; otherwise the page is recorded and 2021 returned.
		if (htmlBody.contains("getPhoneVerifyCode")
				&& htmlBody.contains("checkVerifyCode") && this.portalForm != null) {
			// ok
			this.portalPage = htmlBody;
			this.pageUrl = url;
			return 1;

		} else {
			this.recordFailure(htmlBody);
			return 2021;
		}

	}
}
