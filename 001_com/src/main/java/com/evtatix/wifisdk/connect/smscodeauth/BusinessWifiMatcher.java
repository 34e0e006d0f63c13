/*
 * Checks whether the joined hotspot already has internet and, when a portal page comes back
 * instead, finds which known portal it is. tryAuthenticators gives the PingChecker page to each
 * WifiConnectApi in a fixed order and stops at the first that reports 1009 or 1005. If none of
 * them matches, it saves the page and the last apid for a browser fallback. handleMatchStatus
 * calls checkMatchStatus, which uses four authenticators' disconnectHotspot only to recognise the
 * page. checkMatchStatus fills the authBranch and responseContent fields, and handleMatchStatus
 * reads them straight after to log an event or save the page.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.WifiConnectApi;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessWifiMatcher {
	/**
	 * Private result codes of checkMatchStatus. handleMatchStatus switches on them, and
	 * checkMatchStatus returns no other value.
	 */
	private static final int STATUS_ONLINE = 4097;
	private static final int STATUS_EMPTY_RESPONSE = 4098;
	private static final int STATUS_MATCHED_PORTAL = 4099;
	private static final int STATUS_NO_MATCH = 4100;

	private static String logTag = BusinessWifiMatcher.class.getSimpleName();
	/**
	 * Both fields are written by checkMatchStatus and read by handleMatchStatus on the same
	 * instance. authBranch becomes the AuthBranch value of the logged event.
	 */
	private String authBranch = null;
	private String responseContent = null;

	public int tryAuthenticators(Context context, String apSsid,
			int installDays, List<ClientAccount> accounts, String phone) {
		// The order matters because the first authenticator to succeed wins. Index i pairs with
		// apidMappings[i], so the two arrays must keep the same length and order.
		WifiConnectApi[] deviceCapabliities = { new WiwideSmsAuth(context),
				new CapitalAirportAuth(context), new FfanSmsAuth(context),
				new YoshinoyaAuth(context), new McdSmsAuth(context),
				new UniqloSmsAuth(context), new HaidianAuth(context),
				new SubwayAuth(context), new OnekeyAuth(context),
				new SmsAuth40010(context), new BankcommAuth(),
				new GuangdaBankAuth(), new IcbcAuth(context),
				new PortalSmsAuth() };

		// One apid per authenticator above, and not in ascending order. For example, index 2
		// (FfanSmsAuth) maps to 40006 and the last entry (PortalSmsAuth) maps to 40014, the same
		// values those classes store as SMSAUTH_NEXTSTEP_APID.
		int[] apidMappings = { 40002,
				40003,
				40006,
				40001,
				40004,
				40005,
				40007,
				40008,
				40009,
				40010,
				40011,
				40012,
				40013,
				40014 };
		int rsCode;
		DebugLog.logDebug(logTag, "try test business wifi ssid:" + apSsid);
		// Reset first so that a match stored by an earlier run cannot survive this attempt.
		WiFiinPreferences.setPreferenceInt(context,
				"KEY_TESTMATCH_LOGIC", 0);
		PingChecker pingChecker = new PingChecker(context);

		// Only code 1, a non-empty reply that is not the success JSON, starts the loop. Codes 1005
		// and 2023 are returned unchanged at the end.
		rsCode = pingChecker.checkConnectivity();
		DebugLog.logDebug(logTag, "check net result:" + rsCode);
		if (rsCode == 1) {
			DebugLog.logDebug(logTag, "start  try to auth");
			for (int i = 0; i < deviceCapabliities.length; i++) {
				Log.e(logTag, "try apid:" + apidMappings[i]);
				// Every authenticator receives the same captured page and final URL, and the
				// connectivity check is not run again between attempts.
				rsCode = deviceCapabliities[i].connectHotspotWithAccount(
						context, apSsid, phone, pingChecker.getResponse(),
						pingChecker.getRedirectUrl());

				// Any other code moves on to the next authenticator. FfanSmsAuth and PortalSmsAuth
				// return 1009 once their SMS request gets a non-null reply.
				if (rsCode == 1009
						|| rsCode == 1005) {
					Log.e(logTag, "try success apid:" + apidMappings[i]);
					// Only 1005 records the matched apid here. The two SMS authenticators shown
					// store SMSAUTH_NEXTSTEP_APID themselves before returning 1009.
					if (rsCode == 1005) {
						WiFiinPreferences.setPreferenceInt(context,
								"KEY_TESTMATCH_LOGIC",
								apidMappings[i]);
					}
					return rsCode;
				}
			}
			// 还是没有匹配到，保存页面
			WiFiinPreferences
					.setPreferenceInt(
							context,
							"KEY_TESTMATCH_LOGIC",
							apidMappings[apidMappings.length - 1]);
			// Both keys take the last apid, 40014, so they point at the PortalSmsAuth entry while
			// the page is saved for the browser.
			WiFiinPreferences.setPreferenceInt(context,
					"SMSAUTH_NEXTSTEP_APID",
					apidMappings[apidMappings.length - 1]);
			SdkUtils.saveLoginPortalInfo(context, pingChecker.getResponse(),
					apSsid, "browser");
			// 2022 is returned when a portal page was seen but no authenticator accepted it.
			rsCode = 2022;
		}
		return rsCode;
	}

	public void handleMatchStatus(Context context, String wifiSsid) {
		// Cleared so that a label from an earlier call never reaches this call's event.
		// checkMatchStatus sets it again only for the online and matched cases.
		authBranch = null;
		switch (checkMatchStatus(context, wifiSsid)) {
		case STATUS_ONLINE:
			Log.e(logTag, "加入热点后有网");
			logMatchedWifi(context, wifiSsid, authBranch);
			break;

		case STATUS_EMPTY_RESPONSE:
			Log.e(logTag, "访问网络返回空");
			// No body was received, so the literal text "null" is saved as the page content.
			SdkUtils.saveLoginPortalInfo(context, "null", wifiSsid, "browser");
			break;

		case STATUS_MATCHED_PORTAL:
			Log.e(logTag, "符合某个已有portal");
			logMatchedWifi(context, wifiSsid, authBranch);
			break;

		case STATUS_NO_MATCH:
			Log.e(logTag, "不符合已有逻辑，并且返回了内容" + responseContent);
			SdkUtils.saveLoginPortalInfo(context, responseContent, wifiSsid,
					"browser");
			break;
		}
	}

	public void logMatchedWifi(Context context, String wifiSsid,
			String authBranch) {
		// The address getters are called directly, so getAddress must return an object here.
		Address address = SdkUtils.getAddress(context);

		Map<String, String> params = new HashMap<String, String>();

		params.put("ApName", wifiSsid);
		params.put("ApMac",
				WiFiinPreferences.getPreferenceString(context,
						"apMacAddr"));
		params.put("AuthBranch", authBranch);
		params.put("Latitude", String.valueOf(address.getLatitude()));
		params.put("Longitude", String.valueOf(address.getLongitude()));
		params.put("Province", address.getProvince());
		params.put("City", address.getCity());

		DebugLog.logDebug(logTag, " the log of mathed wifi info:"
				+ params.toString());
		SdkUtils.saveEvent(context, "SupportiveBusinessWifi", params);

	}

	/*
	 * 检查加入热点后是否有网，或者是否符合某个已有portal
	 */
	public int checkMatchStatus(Context context, String apSsid) {
		// Pings once and keeps the body in responseContent for handleMatchStatus, whatever the
		// result code.
		int returnNum;
		PingChecker pingChecker = new PingChecker(context);
		int codePing = pingChecker.checkConnectivity();
		responseContent = pingChecker.getResponse();
		if (codePing == 2023) {
			returnNum = STATUS_EMPTY_RESPONSE;
		} else if (codePing == 1005) {
			DebugLog.logDebug(logTag, "alreald logined");
			authBranch = "有网";
			returnNum = STATUS_ONLINE;
		} else {
			// Here disconnectHotspot only recognises the page: a return of 1 means that portal's
			// page chain was parsed. The list and its order differ from tryAuthenticators.
			WifiConnectApi[] deviceCapabliities = {
					new WiwideSmsAuth(context),
					new YoshinoyaAuth(context),
					new CapitalAirportAuth(context), new McdSmsAuth(context)};

			// Labels pair by index with the four authenticators above.
			String[] authTags = { "迈外迪", "吉野家", "首都机场建飞", "麦当劳" };

			// 全部不符合已有逻辑时返回STATUS_NO_MATCH
			returnNum = STATUS_NO_MATCH;
			for (int i = 0; i < deviceCapabliities.length; i++) {
				int codeSdk = deviceCapabliities[i].disconnectHotspot(context,
						pingChecker.getResponse(), pingChecker.getRedirectUrl());

				if (codeSdk == 1) {
					// For the first authenticator the label is refined from the stored
					// wiwide_nextstemp_id. A value of 4097 or 4098 picks one of two labels, and
					// any other value, including the default 0, keeps authTags[0].
					if (i == 0) {
						int wiwideNextstemp_id = WiFiinPreferences
								.getPreferenceInt(context,
										"wiwide_nextstemp_id", 0);
						if (wiwideNextstemp_id == 4097) {
							authBranch = "较通用迈外迪";
						} else if (wiwideNextstemp_id == 4098) {
							authBranch = "首都机场迈外迪";
						} else {
							authBranch = authTags[i];
						}
					} else {
						authBranch = authTags[i];
					}
					returnNum = STATUS_MATCHED_PORTAL;
					break;
				}
			}
		}

		return returnNum;
	}
}
