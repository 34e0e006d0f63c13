/*
 * Connects the device to commercial Wi-Fi hotspots and reports how each attempt went. connectWifi
 * loads the client accounts for an apid, associates with the SSID, and then hands off to
 * connectByProvider. That method picks an authenticator by apid: 30xxx values go to portal
 * connectors, 40xxx values to SMS-code flows, 49999 to a matcher, and 50000–59999 to partner auth.
 * Results pass through onPortalResult or onSmsAuthResult, which record progress in the localStates
 * and serverStates maps, and a local SMS success must also fetch a server account before it
 * counts. The final code is dispatched to onAuthSuccess (1005), handleSmsWait (1009) or
 * finishConnect, and each of these flushes the maps as saved events and clears them. The async
 * entry points hand this instance to their threads or tasks, so those tasks work against the same
 * maps.
 */
package com.evtatix.wifisdk.connect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.evtatix.wifisdk.common.RequestDeviceInfo;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.smscodeauth.BaseAuth;
import com.evtatix.wifisdk.connect.smscodeauth.BusinessWifiMatcher;
import com.evtatix.wifisdk.connect.smscodeauth.HaidianAuth;
import com.evtatix.wifisdk.connect.smscodeauth.OnekeyAuth;
import com.evtatix.wifisdk.connect.smscodeauth.PortalSmsAuth;
import com.evtatix.wifisdk.connect.smscodeauth.YoshinoyaAuth;
import com.evtatix.wifisdk.connect.smscodeauth.WiwideSmsAuth;
import com.evtatix.wifisdk.connect.smscodeauth.CapitalAirportAuth;
import com.evtatix.wifisdk.connect.smscodeauth.McdSmsAuth;
import com.evtatix.wifisdk.connect.smscodeauth.UniqloSmsAuth;
import com.evtatix.wifisdk.connect.smscodeauth.FfanSmsAuth;
import com.evtatix.wifisdk.connect.smscodeauth.SubwayAuth;
import com.evtatix.wifisdk.connect.smscodeauth.SmsAuth40010;
import com.evtatix.wifisdk.connect.smscodeauth.BankcommAuth;
import com.evtatix.wifisdk.connect.smscodeauth.GuangdaBankAuth;
import com.evtatix.wifisdk.connect.smscodeauth.IcbcAuth;
import com.evtatix.wifisdk.connect.smscodeauth.LiaoningAuth;
import com.evtatix.wifisdk.controller.ServerController;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.entity.SDKServiceData;
import com.evtatix.wifisdk.sdk.IWifiinCrackBusinessWifiCallback;
import com.evtatix.wifisdk.sdk.IWifiinWifiCallback;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessWifiConnector {
	/**
	 * Static so that the static loginWithPreferences can log under the same tag as the instance
	 * methods.
	 */
	static String logTag = "BusinessWiFinController";
	/**
	 * Collects the device-side steps of one attempt as flags and timestamps, such as LocalConnect,
	 * LocalGetIp and LocalAccountConnectEndTime. reportLocalAccount saves it as a
	 * LocalAccountConnect event and then empties it. Unlike serverStates it is not private, so
	 * other classes in this package can reach it.
	 */
	Map<String, Object> localStates = new HashMap<String, Object>();
	/**
	 * Collects the server-account fetch for one attempt: start and end times, GetServerAccount and
	 * GetServerAccountFail. reportServerAccount saves it as a RetriveServerAccount event and
	 * clears it.
	 */
	private Map<String, Object> serverStates = new HashMap<String, Object>();

	/**
	 * Handles the result of an SMS-style authenticator. A local 1005 is only kept if
	 * retrieveServerAccount then returns 1008. Otherwise the authenticator's session is cancelled
	 * and the server code replaces 1005. For example, a local 1005 followed by server status -507
	 * returns 2008, which finishConnect reports as a failure.
	 */
	private int onSmsAuthResult(int code, String userAccount, Context context, int apid, String ssid, ConnectApi connectApi) {
		Log.i(logTag, "code = " + code);
		this.localStates.put("LocalUserAgent", Integer.valueOf(2));
		this.localStates.put("LocalConnectParseResult", connectApi.getParseResult());
		if (code == 1005) {
			this.localStates.put("LocalConnect", "success");
			this.localStates.put("LocalAccountConnectEndTime", RequestDeviceInfo.getCurrentTime());
			// The server account is requested only after local auth succeeded, and it uses the
			// auth type the authenticator reports.
			int serverCode = retrieveServerAccount(userAccount, context, apid, ssid, connectApi.getAuthType());
			if (serverCode == 1008) {
				this.serverStates.put("GetServerAccount", "success");
				// NotifyConnectionTask runs on its own thread with the authenticator's account id,
				// and the method returns 1005 without waiting for it.
				startThreadTask(context, apid, connectApi.getAccountId());
			} else {
				// Cancel runs before the code is overwritten, so the authenticator still sees the
				// attempt end even though the caller only gets the server error.
				connectApi.cancel(context);
				code = serverCode;
			}
		} else {
			this.localStates.put("LocalConnect", "fail");
			this.localStates.put("LocalAccountConnectEndTime", RequestDeviceInfo.getCurrentTime());
		}
		return code;
	}

	/**
	 * Handles the result of a portal-style connector. 1009 records nothing about the connection
	 * itself. 1005 marks success and starts the notify thread with account id 0, because this path
	 * never fetches a server account. Any other code is a failure, and the connector's portal URL,
	 * if it found one, is kept.
	 */
	private int onPortalResult(int code, String userAccount, Context context, int apid, String ssid, ConnectApi connectApi) {
		Log.i(logTag, "code = " + code);

		// Runs before the switch, so the SSID is attached to the connector whatever the outcome.
		connectApi.attachSsid(context, ssid);
		
		switch (code) {
		case 1009:
			break;
		case 1005:
			this.localStates.put("LocalConnect", "success");
			this.localStates.put("LocalConnectParseResult", connectApi.getParseResult());
			startThreadTask(context, apid, 0);
			break;
		default:
			// The URL is stored through saveLoginPortalInfo with the tag "browser", together with
			// the SSID. An empty or null URL stores nothing.
			String str = connectApi.getPortalUrl();
			if (!TextUtils.isEmpty(str)) {
				Log.e(logTag, "save unknow Portal");
				SdkUtils.saveLoginPortalInfo(context, str, ssid,"browser");
			}
			this.localStates.put("LocalConnect", "fail");
			this.localStates.put("LocalConnectParseResult", connectApi.getParseResult());
		}
		// These two keys are written for every code, including 1009, so even an SMS wait leaves an
		// end time in the local report.
		this.localStates.put("LocalUserAgent", Integer.valueOf(2));
		this.localStates.put("LocalAccountConnectEndTime", RequestDeviceInfo.getCurrentTime());
		return code;
	}

	/**
	 * Second SMS step, which submits the code the user received. 40016 is handled in
	 * connectByProvider but has no case here, so it returns 2048.
	 */
	int connectSmsAuth(Context context, String userAccount, int apid, String ssid, String phone, String smsCode, IWifiinWifiCallback callback) {
		// Any apid that matches no case keeps 2048, which getErrorMessage turns into the
		// unknown-hotspot message. If the 49999 lookup below finds no stored value, apid becomes 0
		// and ends up here.
		int i = 2048;
		// the next-step apid was stored when the first sms step ran
		if (apid == 49999)
			apid = WiFiinPreferences.getPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 0);
		// Every case builds a fresh authenticator and passes false to submitSmsCode. The result
		// goes through onSmsAuthResult, so a 1005 here still needs a server account before it
		// counts. The substituted apid, not 49999, is what gets passed on.
		switch (apid)
		{
		case 40001:
			YoshinoyaAuth smsAuth40001 = new YoshinoyaAuth(context);
			i = onSmsAuthResult(smsAuth40001.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40001);
			break;
		case 40002:
			WiwideSmsAuth smsAuth40002 = new WiwideSmsAuth(context);
			i = onSmsAuthResult(smsAuth40002.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40002);
			break;
		case 40003:
			CapitalAirportAuth smsAuth40003 = new CapitalAirportAuth(context);
			i = onSmsAuthResult(smsAuth40003.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40003);
			break;
		case 40004:
			McdSmsAuth smsAuth40004 = new McdSmsAuth(context);
			i = onSmsAuthResult(smsAuth40004.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40004);
			break;
		case 40005:
			UniqloSmsAuth smsAuth40005 = new UniqloSmsAuth(context);
			i = onSmsAuthResult(smsAuth40005.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40005);
			break;
		case 40006:
			FfanSmsAuth smsAuth40006 = new FfanSmsAuth(context);
			i = onSmsAuthResult(smsAuth40006.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40006);
			break;
		case 40007:
			HaidianAuth haidianAuth = new HaidianAuth(context);
			i = onSmsAuthResult(haidianAuth.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, haidianAuth);
			break;
		case 40008:
			SubwayAuth smsAuth40008 = new SubwayAuth(context);
			i = onSmsAuthResult(smsAuth40008.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40008);
			break;
		case 40009:
			OnekeyAuth onekeyAuth = new OnekeyAuth(context);
			i = onSmsAuthResult(onekeyAuth.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, onekeyAuth);
			break;
		case 40010:
			SmsAuth40010 smsAuth40010 = new SmsAuth40010(context);
			i = onSmsAuthResult(smsAuth40010.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40010);
			break;
		case 40011:
			BankcommAuth smsAuth40011 = new BankcommAuth();
			i = onSmsAuthResult(smsAuth40011.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40011);
			break;
		case 40012:
			GuangdaBankAuth smsAuth40012 = new GuangdaBankAuth();
			i = onSmsAuthResult(smsAuth40012.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40012);
			break;
		case 40013:
			IcbcAuth smsAuth40013 = new IcbcAuth(context);
			i = onSmsAuthResult(smsAuth40013.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40013);
			break;
		case 40014:
			PortalSmsAuth portalSmsAuth = new PortalSmsAuth();
			i = onSmsAuthResult(portalSmsAuth.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, portalSmsAuth);
			break;
	    case 40018:
            LiaoningAuth smsAuth40018 = new LiaoningAuth(context);
            i = onSmsAuthResult(smsAuth40018.submitSmsCode(context, phone, smsCode, false), userAccount, context, apid, ssid, smsAuth40018);
            break;
		}

		return i;
	}

	/**
	 * Asks the server for a connect account and maps the reply with mapStatusToCode. If that gives
	 * 2028, it logs in again with stored partner credentials and retries once. For example, status
	 * -5 gives 2028, then a login with status 1 leads to a second request whose mapped code is
	 * returned. A null login, or a login status other than 1 or -115, leaves 2028.
	 */
	private int retrieveServerAccount(String userAccount, Context context, int apid, String ssid, int authType) {
		ServerController serverController = new ServerController();
		this.serverStates.put("RetriveServerAccountStartTime", RequestDeviceInfo.getCurrentTime());
		SDKServiceData serviceData = serverController.requestConnectInfo(context, userAccount, apid, ssid, null, authType);
		int i = mapStatusToCode(serviceData);
		if (i == 2028) {
			// token expired: log in again and retry once
			SDKServiceData login = loginWithPreferences(context);
			if (login != null) {
				Log.i(logTag, "login != null");
				if (login.getStatus() == -115) {
					Log.i(logTag, "login.getStatus() == -115");
					// This early return skips RetriveServerAccountEndTime, so the server report
					// has a start time but no end time.
					return 2027;
				} else if (login.getStatus() == 1) {
					serviceData = serverController.requestConnectInfo(context, userAccount, apid, ssid, null, authType);
					i = mapStatusToCode(serviceData);
				}
			}

		}

		this.serverStates.put("RetriveServerAccountEndTime", RequestDeviceInfo.getCurrentTime());
		return i;
	}

	/**
	 * Picks one authenticator by apid and returns its final code, or 2048 for an apid no branch
	 * covers. Portal connectors (30xxx and 49999) go through onPortalResult. SMS flows (40xxx) go
	 * through onSmsAuthResult, which adds the server-account step. The 50000–59999 partner range
	 * returns its raw code with no state recorded. The sdk parameter is not read here.
	 */
	int connectByProvider(String userAccount, SDK sdk, Context context, String ssid, int apid, List<ClientAccount> accounts, String authParam) {
		int i = 2048;
		// Reset before any provider runs, so an id left by an earlier attempt is not read during
		// this one.
		WiFiinPreferences.setPreferenceInt(context, "AuthAccountId", 0);
		this.localStates.put("LocalGetPortalTime", RequestDeviceInfo.getCurrentTime());
		if (apid == 30001) {
			com.evtatix.wifisdk.connect.woyun.WoYunConnector connector = new com.evtatix.wifisdk.connect.woyun.WoYunConnector(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30002) {
			com.evtatix.wifisdk.connect.baimi.BaiMiAuthenticator connector = new com.evtatix.wifisdk.connect.baimi.BaiMiAuthenticator();
			// This connector is given null for both the SSID and the account list.
			i = onPortalResult(connector.bindAccounts(context, null, null), userAccount, context, apid, ssid, connector);
		} else if (apid == 30003) {
			com.evtatix.wifisdk.connect.soso.SoSoAuth connector = new com.evtatix.wifisdk.connect.soso.SoSoAuth(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30005) {
			com.evtatix.wifisdk.connect.xunshang.XunShangConnector connector = new com.evtatix.wifisdk.connect.xunshang.XunShangConnector(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30006) {
			com.evtatix.wifisdk.connect.zhongchuanglian.ZhongChuangLianAuthProvider connector = new com.evtatix.wifisdk.connect.zhongchuanglian.ZhongChuangLianAuthProvider(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30008) {
			com.evtatix.wifisdk.connect.rippletek.RippleTekAuth connector = new com.evtatix.wifisdk.connect.rippletek.RippleTekAuth(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30009) {
			com.evtatix.wifisdk.connect.jinanlu.JinanluAuth connector = new com.evtatix.wifisdk.connect.jinanlu.JinanluAuth(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30010) {
			com.evtatix.wifisdk.connect.weimeng.WeimengAuth connector = new com.evtatix.wifisdk.connect.weimeng.WeimengAuth(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30704) {
			com.evtatix.wifisdk.connect.amwifigo.AmWifiGoAuthenticator connector = new com.evtatix.wifisdk.connect.amwifigo.AmWifiGoAuthenticator(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30701) {
			com.evtatix.wifisdk.connect.hkgovwifi.HkGovWifiConnector connector = new com.evtatix.wifisdk.connect.hkgovwifi.HkGovWifiConnector(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30702) {
			com.evtatix.wifisdk.connect.citibank.CitibankConnector citibank = new com.evtatix.wifisdk.connect.citibank.CitibankConnector(context);
			i = onPortalResult(citibank.bindAccounts(context, null, null), userAccount, context, apid, ssid, citibank);
		} else if (apid == 30703) {
			com.evtatix.wifisdk.connect.hkyouyicheng.HkYouyichengAuth connector = new com.evtatix.wifisdk.connect.hkyouyicheng.HkYouyichengAuth(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30705) {
			com.evtatix.wifisdk.connect.hongkong.HongkongMtrAuth hongKongAuth = new com.evtatix.wifisdk.connect.hongkong.HongkongMtrAuth();
			i = onPortalResult(hongKongAuth.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, hongKongAuth);
		} else if ((apid == 30706) || (apid == 30707)) {
			com.evtatix.wifisdk.connect.hongkong.HongkongRedirectAuth connector = new com.evtatix.wifisdk.connect.hongkong.HongkongRedirectAuth(context);
			i = onPortalResult(connector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, connector);
		} else if (apid == 30801) {
			com.evtatix.wifisdk.connect.jp.Wi2Connector jpConnector = new com.evtatix.wifisdk.connect.jp.Wi2Connector();
			i = onPortalResult(jpConnector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, jpConnector);
		} else if (apid == 30013) {
			com.evtatix.wifisdk.connect.wutong.WuTongConnector wuTongConnector = new com.evtatix.wifisdk.connect.wutong.WuTongConnector(context);
            i = onPortalResult(wuTongConnector.bindAccounts(context, ssid, accounts), userAccount, context, apid, ssid, wuTongConnector);
        } else if (apid == 40001) {
			YoshinoyaAuth smsAuth = new YoshinoyaAuth(context);
			// The first SMS step passes authParam. The code-submission step happens later, in
			// connectSmsAuth, under the same apid.
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40002) {
			WiwideSmsAuth smsAuth = new WiwideSmsAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40003) {
			CapitalAirportAuth smsAuth = new CapitalAirportAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40004) {
			McdSmsAuth smsAuth = new McdSmsAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40005) {
			UniqloSmsAuth smsAuth = new UniqloSmsAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40006) {
			FfanSmsAuth smsAuth = new FfanSmsAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40007) {
			HaidianAuth haidianAuth = new HaidianAuth(context);
			i = onSmsAuthResult(haidianAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, haidianAuth);
		} else if (apid == 40008) {
			SubwayAuth smsAuth = new SubwayAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40009) {
			OnekeyAuth onekeyAuth = new OnekeyAuth(context);
			i = onSmsAuthResult(onekeyAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, onekeyAuth);
		} else if (apid == 40010) {
			SmsAuth40010 smsAuth = new SmsAuth40010(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40011) {
			BankcommAuth smsAuth = new BankcommAuth();
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40012) {
			GuangdaBankAuth smsAuth = new GuangdaBankAuth();
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40013) {
			IcbcAuth smsAuth = new IcbcAuth(context);
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40014) {
			PortalSmsAuth smsAuth = new PortalSmsAuth();
			i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
		} else if (apid == 40016) {
			com.evtatix.wifisdk.connect.partenerbusiness.PartnerBusinessAuth partnerAuth = new com.evtatix.wifisdk.connect.partenerbusiness.PartnerBusinessAuth();
			i = onSmsAuthResult(partnerAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, partnerAuth);
		} else if (apid == 40018) {
            LiaoningAuth smsAuth = new LiaoningAuth(context);
            i = onSmsAuthResult(smsAuth.authenticate(context, ssid, authParam), userAccount, context, apid, ssid, smsAuth);
        } else if (apid == 49999) {
			BaseAuth baseAuth = new BaseAuth();
			// The matcher's code is routed with a new BaseAuth, so attachSsid and getParseResult
			// run on that object, not on whichever authenticator the matcher used.
			i = onPortalResult(new BusinessWifiMatcher().tryAuthenticators(context, ssid, apid, accounts, authParam), userAccount, context, apid, ssid, baseAuth);
		} else if ((apid >= 50000) && (apid < 60000)) {
			com.evtatix.wifisdk.connect.partenerbusiness.PartnerBusinessAuth partnerAuth = new com.evtatix.wifisdk.connect.partenerbusiness.PartnerBusinessAuth();
			// The result bypasses both handlers, so no LocalConnect flag or end time is recorded
			// and a 1005 starts no notify thread.
			i = partnerAuth.authenticate(context, ssid, authParam);
		}

		return i;
	}

	/**
	 * Reads the partner key and partner user id from preferences and authenticates with them. The
	 * result can be null, and retrieveServerAccount checks for that before reading its status.
	 */
	public static SDKServiceData loginWithPreferences(Context context) {
		Log.i(logTag, "== activate To Login ==");
		ServerController serverController = new ServerController();
		String partnerKey = WiFiinPreferences.getPreferenceString(context, "sdkpartnerkey");
		String partnerUserId = WiFiinPreferences.getPreferenceString(context, "sdkpartneruserid");
		SDKServiceData serviceData = serverController.authenticatePartner(context, partnerKey, partnerUserId);
		Log.i(logTag, "== activate To Login over==");
		return serviceData;
	}

	/**
	 * Fire-and-forget: the task gets this connector, and nothing here waits for or tracks the
	 * thread.
	 */
	private void startThreadTask(Context context, int apid, int accountId) {
		Thread per = new Thread(new NotifyConnectionTask(this,apid,context,accountId));
		per.start();
	}

	/**
	 * Skips empty maps, so a flow that recorded nothing saves no event. Before saving, it adds the
	 * SSID and the province and city from SdkUtils.getAddress. It clears the map afterwards so the
	 * next attempt starts empty.
	 */
	private void reportLocalAccount(Context context, String ssid) {
		if ((this.localStates != null) && (this.localStates.size() > 0)) {
			Address address = SdkUtils.getAddress(context);
			this.localStates.put("ApName", ssid);
			this.localStates.put("Province", address.getProvince());
			this.localStates.put("City", address.getCity());
			SdkUtils.saveEvent(context, "LocalAccountConnect", this.localStates);
			this.localStates.clear();
		}
	}

	/**
	 * Stores a JSON object with ssid, the apid as a string and apType "2" under link_SDK_status.
	 * connectWifi writes this only on 1005 and resets the key to "" on every failure branch.
	 */
	private void saveLinkStatus(Context context, String ssid, int apid) {
		Map statusMap = new HashMap();
		statusMap.put("ssid", ssid);
		statusMap.put("apid", "" + apid);
		statusMap.put("apType", "2");
		WiFiinPreferences.setPreferenceString(context, "link_SDK_status", JsonUtils.toJson(statusMap));
	}

	private void onConnectStatus(Context context, String ssid, int code, String message) {
	}

	/**
	 * getErrorMessage must run before the two reports, because it writes the step flags and the
	 * failure reason into the maps they flush. The failure is passed on with the portal nation and
	 * the constant 1.
	 */
	void finishConnect(SDK sdk, Context context, String ssid, int code, String extraKey, String extraValue) {
		String str = getErrorMessage(code);
		reportLocalAccount(context, ssid);
		reportServerAccount(context, ssid);
		onConnectStatus(context, ssid, code, str);
		sdk.handleConnectFailure(context, ssid, code, str, SdkUtils.getPortalNation(context), 1, extraKey, extraValue);
	}

	/**
	 * Marks every local step as passed, including LocalPingBaidu = 1. The server-side codes in
	 * getErrorMessage use it so the report places the failure after a good local connection.
	 */
	private void markLocalSuccess() {
		this.localStates.put("LocalGetPortal", "success");
		this.localStates.put("LocalParsePortal", "success");
		this.localStates.put("LocalRequestAuthorize", "success");
		this.localStates.put("LocalPingBaidu", Integer.valueOf(1));
		this.localStates.put("LocalMatchTargetNetwork", "success");
	}

	/**
	 * Saves the BSSID with its colons removed; for example, aa:bb:cc:dd:ee:ff is stored as
	 * aabbccddeeff. Nothing is saved when there is no connection info or no BSSID.
	 */
	final void saveApMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if ((wifiInfo != null) && (wifiInfo.getBSSID() != null))
			WiFiinPreferences.setPreferenceString(context, "apMacAddr", wifiInfo.getBSSID().replace(":", ""));
	}

	/**
	 * Works like reportLocalAccount, but for serverStates, and saves under the
	 * RetriveServerAccount event name.
	 */
	private void reportServerAccount(Context context, String ssid) {
		if ((this.serverStates != null) && (this.serverStates.size() > 0)) {
			Address address = SdkUtils.getAddress(context);
			this.serverStates.put("ApName", ssid);
			this.serverStates.put("Province", address.getProvince());
			this.serverStates.put("City", address.getCity());
			SdkUtils.saveEvent(context, "RetriveServerAccount", this.serverStates);
			this.serverStates.clear();
		}
	}

	/**
	 * Used when the first SMS step returns 1009. Only the local report is flushed; serverStates
	 * stays as it is because no server fetch has happened yet. The connecting flag is cleared and
	 * a 1009 progress is sent saying the server is about to send the SMS. The flow then continues
	 * through connectSmsAuth.
	 */
	final void handleSmsWait(SDK sdk, Context context, String ssid, int apid) {
		this.localStates.put("LocalGetPortal", "success");
		this.localStates.put("LocalParsePortal", "success");
		reportLocalAccount(context, ssid);
		sdk.connecting = false;
		sdk.notifyConnectProgress(1009, "等待服务器发送短信");
	}

	/**
	 * Marks all local steps as passed, flushes both reports and hands 1005 to the SDK. The
	 * constant 2 passed to handleConnectSuccess matches apType "2" in saveLinkStatus.
	 */
	final void onAuthSuccess(SDK sdk, Context context, String ssid, int apid, String extraKey, String extraValue) {
		Log.i(logTag, "ssid = " + ssid + "   apid = " + apid);
		markLocalSuccess();
		reportLocalAccount(context, ssid);
		reportServerAccount(context, ssid);
		onConnectStatus(context, ssid, 1005, "认证成功");
		sdk.handleConnectSuccess(context, ssid, apid, 2, true, 1005, false, SdkUtils.getPortalNation(context), extraKey, extraValue);
	}

	final void onPreConnect(Context context, String ssid) {
	}

	/**
	 * Turns a server reply into an SDK code. A null reply gives 2014. Each known negative status
	 * has its own code, and any other status except 1 gives 2015. Status 1 gives 1008 only if the
	 * first account has a non-empty account and password; only that first entry is checked. For
	 * example, status 1 with an empty password gives 2026.
	 */
	public int mapStatusToCode(SDKServiceData serviceData) {
		// Every branch below overwrites this starting value.
		int i = 2015;
		if (serviceData == null) {
			i = 2014;
		} else if (-6 == serviceData.getStatus()) {
			i = 2006;
		} else if (-66 == serviceData.getStatus()) {
			i = 2030;
		} else if ((-503 == serviceData.getStatus()) || (-508 == serviceData.getStatus())) {
			i = 2010;
		} else if (-506 == serviceData.getStatus()) {
			i = 2009;
		} else if (-507 == serviceData.getStatus()) {
			i = 2008;
		} else if ((-510 == serviceData.getStatus())) {
			i = 2031;
		} else if (-512 == serviceData.getStatus()) {
			i = 2051;
		} else if (-5 == serviceData.getStatus()) {
			i = 2028;
		} else if (1 != serviceData.getStatus()) {
			i = 2015;
		} else if (serviceData.getFields().getAccounts().isEmpty()) {
			i = 2026;
		} else {
			String account = serviceData.getFields().getAccounts().get(0).getAccount();
			String password = serviceData.getFields().getAccounts().get(0).getPassword();
			if ((account == null) || (password == null) || (account.length() == 0) || (password.length() == 0))
				i = 2026;
			else
				i = 1008;
		}
		return i;
	}

	/**
	 * Besides choosing the message, writes flags into localStates and a GetServerAccountFail
	 * reason into serverStates to show which stage failed. For example, 2022 records portal
	 * fetched and parsed but authorization failed, and 2015 marks all local steps as passed and
	 * records a server error. A code not listed returns "====" and changes no state.
	 */
	public String getErrorMessage(int code) {
		String str = "====";
		switch (code) {
		case 2016:
			//IP获取失败
			str = "IP获取失败";
			break;
		case 2020:
			//数据校验失败
			str = "数据校验失败";
			break;
		case 2021:
			//获取认证数据失败
			this.localStates.put("LocalGetPortal", "success");
			this.localStates.put("LocalParsePortal", "fail");
			str = "获取认证数据失败";
			break;
		case 2022:
			//认证失败，请重试
			this.localStates.put("LocalGetPortal", "success");
			this.localStates.put("LocalParsePortal", "success");
			this.localStates.put("LocalRequestAuthorize", "fail");
			str = "认证失败，请重试";
			break;
		case 2023:
			//portal获取失败
			this.localStates.put("LocalGetPortal", "fail");
			str = "portal获取失败";
			break;
		case 2024:
			//认证后网络不通，请重试
			this.localStates.put("LocalGetPortal", "success");
			this.localStates.put("LocalParsePortal", "success");
			this.localStates.put("LocalRequestAuthorize", "success");
			this.localStates.put("LocalMatchTargetNetwork", "success");
			this.localStates.put("LocalPingBaidu", Integer.valueOf(0));
			str = "认证后网络不通，请重试";
			break;
		case 2025:
			//当前设备网络不匹配，请重试
			this.localStates.put("LocalGetPortal", "success");
			this.localStates.put("LocalParsePortal", "success");
			this.localStates.put("LocalRequestAuthorize", "success");
			this.localStates.put("LocalMatchTargetNetwork", "fail");
			str = "当前设备网络不匹配，请重试";
			break;
		case 2026:
			markLocalSuccess();
			str = "获取服务器账号异常";
			break;
		case 2027:
			markLocalSuccess();
			str = "此账号已在其他设备登录，请注销后再试";
			break;
		case 2028:
			//koken失效
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "登录失败，请重试");
			str = "koken失效,请重试";
			break;
		case 2006:
			//该设备不被支持
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "该设备不被支持");
			str = "该设备不被支持";
			break;
		case 2030:
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "该设备不被支持");
			str = "SDK状态错误，请重试";
			break;
		case 2014:
			//"请求超时，当前网络异常";
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "请求超时，当前网络异常");
			str = "请求超时，当前网络异常";
			break;
		case 2010:
			//当前人数太多";
			serverStates.put("GetServerAccountFail", "当前人数太多");
			markLocalSuccess();
			str = "当前人数太多";
			break;
		case 2009:
			//对方服务器不允许发送账号";
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "对方服务器不允许发送账号");
			str = "对方服务器不允许发送账号";
			break;
		case 2008:
			//license已发放完毕稍后重试";
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "license已发放完毕稍后重试");
			str = "license已发放完毕稍后重试";
			break;
		case 2031:
			// 确认是否开卡接口发生异常";
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "确认是否开卡接口发生异常");
			str = "确认是否开卡接口发生异常";
			break;
		case 2015:
			// "服务器错误"
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "服务器错误");
			str = "服务器错误";
			break;
		case 2051:
			// "时长已用完";
			markLocalSuccess();
			serverStates.put("GetServerAccountFail", "时长已用完");
			str = "时长已用完";
			break;
		case 2039:
			// "获取认证地址失败";
			this.localStates.put("LocalGetPortal", "success");
			this.localStates.put("LocalParsePortal", "fail");
			str = "获取认证地址失败";
			break;
		case 2040:
			//"数据加密失败";
			this.localStates.put("LocalGetPortal", "success");
			this.localStates.put("LocalParsePortal", "success");
			this.localStates.put("LocalRequestAuthorize", "fail");
			str = "数据加密失败";
			break;
		// 2048, like 2033, 2041, 2042 and 2043, returns only a message and leaves both maps
		// unchanged.
		case 2048:
			str = "不认识的商业热点";
			break;
		case 2033:
			str = "密码错误";
			break;
		case 2042:
			str = "加入热点时发生异常";
			break;
		case 2043:
			str = "创建热点失败";
			break;
		case 2041:
			str = "ssid为空";
			break;
		}
		return str;
	}

	/**
	 * Returns at once. The work runs on a new thread, and only the callback, context and ssid
	 * reach the task.
	 */
	public void connectCrackBusiness(Context context, String ssid, final SDK sdk, final int apid, final String userAccount, final IWifiinCrackBusinessWifiCallback callback) {
		// The task also receives this connector, so it can call back into its methods and maps.
		new Thread(new CrackBusinessTask(this,
			callback,
			context,
			ssid)).start();
	}

	/**
	 * Returns at once. ConnectTask runs on a new thread with every argument, including the phone
	 * number and SMS code.
	 */
	public void connectAsync(Context context, String ssid, final SDK sdk, final int apid, final String userAccount, final String phone, final String smsCode, final IWifiinWifiCallback callback) {
		Thread per = new Thread(new ConnectTask(this,
			callback,
			apid,
			context,
			sdk,
			ssid,
			userAccount,
			phone,
			smsCode));
		per.start();
	}

	/**
	 * The check runs as a DisconnectTask that gets this connector, the apid and the SDK, and its
	 * execute call is given the single value 1.
	 */
	public void runAccountCheck(SDK sdk, Context context, String ssid, int apid) {
		new DisconnectTask(this, context, apid, sdk)
				.execute(new Integer[] { Integer.valueOf(1) });
	}

	/**
	 * Runs synchronously: loads accounts, joins the SSID, authenticates, then dispatches on the
	 * final code. Each path ends in exactly one of onAuthSuccess, handleSmsWait or finishConnect,
	 * and each of those flushes the state maps.
	 */
	public void connectWifi(String userAccount, SDK sdk, Context context, String ssid, int apid, String authParam) {
		Log.i(logTag, "ssid = " + ssid + "   apid = " + apid);
		onPreConnect(context, ssid);
		this.localStates.put("LocalGetAccountStartTime", RequestDeviceInfo.getCurrentTime());

		List<ClientAccount> accounts = SdkUtils.getClientAccounts(context, apid);

		// With no client accounts for this apid, the attempt ends with 2020, which getErrorMessage
		// reports as a data check failure.
		if ((accounts == null) || (accounts.size() <= 0)) {
			this.localStates.put("LocalGetAccount", "fail");
			// Every failure branch clears link_SDK_status, so only a successful 1005 leaves a
			// saved link.
			WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "");
			finishConnect(sdk, context, ssid, 2020, "", "");
		} else {
			this.localStates.put("LocalGetAccount", "success");
			this.localStates.put("LocalGetIpStartTime", RequestDeviceInfo.getCurrentTime());

			WifiConnector wifiConnector = new WifiConnector();
			int code = wifiConnector.connect(context, ssid);
			// 1007 is read as the IP having been obtained, since that is the only case that
			// records LocalGetIp as success.
			if (code == 1007) {
				this.localStates.put("LocalGetIp", "success");
				this.localStates.put("LocalGetIpEndTime", RequestDeviceInfo.getCurrentTime());
				sdk.notifyConnectProgress(1003, "正在发起认证请求");
				// The result is 1005, 1009 while an SMS code is awaited, or a failure code that
				// finishConnect turns into a message.
				int i = connectByProvider(userAccount, sdk, context, ssid, apid, accounts, authParam);
				if (i == 1005) {
					saveLinkStatus(context, ssid, apid);
					onAuthSuccess(sdk, context, ssid, apid, "", "");
				} else if (i == 1009) {
					handleSmsWait(sdk, context, ssid, apid);
				} else {
					WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "");
					finishConnect(sdk, context, ssid, i, "", "");
				}
			} else {
				this.localStates.put("LocalGetIp", "fail");
				this.localStates.put("LocalGetIpEndTime", RequestDeviceInfo.getCurrentTime());
				WiFiinPreferences.setPreferenceString(context, "link_SDK_status", "");
				finishConnect(sdk, context, ssid, code, "", "");
			}
		}
	}

	/**
	 * Returns at once. GetIpTask receives this connector and every argument and is executed with
	 * the single value 1.
	 */
	public void startConnectTask(String userAccount, final SDK sdk, final Context context, String ssid, final int apid, String authParam, final String extraKey, String extraValue) {
        Log.i(logTag, "ssid = " + ssid + "   apid = " + apid);
		new GetIpTask(this,context,ssid,apid,extraKey,extraValue,userAccount,sdk,authParam).execute(new Integer[] { 1 });
	}
}
