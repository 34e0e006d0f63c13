package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * The SMS portal in its plain form: a page whose form asks for the phone number. Step one sends
 * the form with the number, which makes the portal send the code, and keeps the form's address
 * and fields; step two sends them again with the number and the code, and the user is logged in
 * when the connectivity check then passes.
 */
class SmsFormAuth extends BaseAuth {
	private static final String LOG_TAG = SmsFormAuth.class.getSimpleName();
	private final int apid;
	private String formAction = null;
	private Map<String, String> formFields = null;
	private String phoneField = null;

	SmsFormAuth(int apid) {
		this.apid = apid;
	}

	private String actionKey() {
		return "smsform_action_" + apid;
	}

	private String fieldsKey() {
		return "smsform_fields_" + apid;
	}

	private static boolean isPhoneField(String name) {
		String lower = name.toLowerCase();
		return lower.contains("phone") || lower.contains("mobile") || lower.contains("tel");
	}

	private static boolean isCodeField(String name) {
		String lower = name.toLowerCase();
		return lower.contains("code") || lower.contains("sms") || lower.contains("verify") || lower.contains("yzm")
				|| lower.contains("pwd") || lower.contains("password");
	}

	/**
	 * 1 when the page has a form with a phone number field; its fields are kept for the next step.
	 */
	@Override
	public int disconnectHotspot(Context context, String page, String url) {
		if (page != null) {
			for (Element form : Jsoup.parse(page).select("form")) {
				Map<String, String> fields = new HashMap<String, String>();
				String phone = null;
				for (Element input : form.select("input[name]")) {
					fields.put(input.attr("name"), input.attr("value"));
					if (phone == null && isPhoneField(input.attr("name"))) {
						phone = input.attr("name");
					}
				}
				if (phone != null) {
					formAction = PageParser.resolveUrl(form.attr("action").length() > 0 ? form.attr("action") : url, url);
					formFields = fields;
					phoneField = phone;
					trace.put("portalurl", url);
					trace.put("formaction", formAction);
					return 1;
				}
			}
		}
		recordPage(page);
		return 2021;
	}

	@Override
	public int connectHotspotWithAccount(Context context, String ssid, String phone, String page, String url) {
		WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", apid);
		int result = disconnectHotspot(context, page, url);
		if (result != 1) {
			return result;
		}
		formFields.put(phoneField, phone);
		HttpClient client = new HttpClient(context);
		String response = client.post(formAction, client.encodeParams(formFields), 0);
		DebugLog.logDebug(LOG_TAG, "the response of the code request:" + response);
		trace.put("smsrep", response);
		if (response == null) {
			return 2022;
		}
		WiFiinPreferences.setPreferenceString(context, actionKey(), formAction);
		WiFiinPreferences.setPreferenceString(context, fieldsKey(), JsonUtils.toJson(formFields));
		return 1009;
	}

	@Override
	public int connectHotspotOrSave(Context context, String phone, String smsCode, boolean alwaysConnect) {
		String action = WiFiinPreferences.getPreferenceString(context, actionKey());
		Map<String, String> fields = JsonUtils.fromJson(WiFiinPreferences.getPreferenceString(context, fieldsKey()),
				new TypeToken<Map<String, String>>() {}.getType());
		if (action.length() <= 0 || fields == null) {
			return 2039;
		}
		String codeField = null;
		for (String name : fields.keySet()) {
			if (codeField == null && isCodeField(name) && !isPhoneField(name)) {
				codeField = name;
			}
		}
		if (codeField == null) {
			return 2021;
		}
		fields.put(codeField, smsCode);
		for (String name : fields.keySet()) {
			if (isPhoneField(name)) {
				fields.put(name, phone);
			}
		}
		HttpClient client = new HttpClient(context);
		String response = client.post(action, client.encodeParams(fields), 0);
		trace.put("loginrep", response);
		return new HttpRequester().isNetworkConnected() > 0 ? 1005 : 2024;
	}
}
