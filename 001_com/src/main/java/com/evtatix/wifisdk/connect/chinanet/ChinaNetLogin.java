package com.evtatix.wifisdk.connect.chinanet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.connect.WifiConnector;
import com.evtatix.demo.sdkEntity.Accounts;
import com.evtatix.wifisdk.entity.Address;
import com.evtatix.demo.sdkEntity.ApAccount;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

public class ChinaNetLogin {
	private Context appContext;
	private String logTag = "WifiKeSheng";
	private String loginUrl;
	private String redirectUrl;
	private String currentAccount;
	private List<ApAccount> apAccounts;
	private int accountIndex;
	private int retryCount;
	private int accountId;
	private ChinanetHttpClient httpClient = null;

	private String logoffUrl = "";
	private String logoffBody = null;
	public boolean loginSuccess = false;
	private int chinaNetCode = 0;
	private String chinaNetMsg;

	public ChinaNetLogin(Context context) {
		appContext = context;
		httpClient = new ChinanetHttpClient();
	}

	public int getRetryCount() {
		return retryCount;
	}

	public List<ApAccount> getApAccounts() {
		return apAccounts;
	}

	private int loginWithAccount(Context context, String ssid, String account,
			String password, String authRegion) {
		FormBody body = buildLoginForm(account, password, authRegion);

		HttpResponse rsp = httpClient.post(loginUrl, body, true);
		if (rsp != null) {
			String requestContent = rsp.getBody();
			String xmlPage = extractGatewayXml(requestContent);
			if (xmlPage != null) {

				SdkUtils.saveToDb(context, "response_info", requestContent);

				ChinaNetMessageParser wsipr = new ChinaNetMessageParser(xmlPage);
				chinaNetCode = wsipr.getCode();
				chinaNetMsg = wsipr.getMsg();
				Log.i(logTag, "chinaNetCode = " + chinaNetCode
						+ " chinaNetMsg = " + chinaNetMsg);
				int msgType = wsipr.getType();
				if (msgType == 120) {
					if (wsipr.isSuccess()) {

						Log.i(logTag, "认证成功");
						loginSuccess = true;
						logoffUrl = wsipr.getLogoffUrl();
						WiFiinPreferences.setPreferenceString(appContext, "CHINANET_LOGOFF_URL", logoffUrl);
					} else {
						loginSuccess = false;
						int loginRet = 30000 + wsipr.getCode();

						Log.i(logTag, "wsipr.IsSuccess(): false, loginret: "
								+ loginRet);

					}
				} else {
					loginSuccess = false;
				}

			}

		}

		Log.i(logTag, "====1========");
		String connectedSSID = WifiConnector.getCurrentNetType(context);
		Log.i(logTag, "====2======");
		int netWorkCode;
		if (ssid != null && ssid.equalsIgnoreCase(connectedSSID)) {

			Log.i(logTag, "=====3=======");
			HttpRequester httpKit = new HttpRequester();

			Log.i(logTag, "======4======");
			netWorkCode = httpKit.isNetworkConnected();
			Log.i(logTag, "=======5=====workConn == " + netWorkCode);
		} else {
			Log.i(logTag, "Wrong hot name :" + connectedSSID);
			netWorkCode = -5;
		}
		return netWorkCode;

	}

	private int probePortal(String probeUrl, String[] successFlags) {

		Log.i(logTag, "searchPortal = " + probeUrl);
		if (probeUrl != null && probeUrl.length() > 0 && probeUrl.startsWith("http")) {
			ChinanetHttpClient sdkHttpRequester = new ChinanetHttpClient();
			HttpResponse rsp = sdkHttpRequester.get(probeUrl, true);
			if (rsp != null) {
				int responseCode = rsp.getCode();
				String location = rsp.getLocation();
				Log.i(logTag, "code = " + responseCode);
				Log.i(logTag, "location = " + location);
				if (responseCode == 302 || responseCode == 301
						|| responseCode == 307) {
					if (location != null && location.length() > 0) {

						redirectUrl = PageParser.resolveUrl(location,
								sdkHttpRequester.getLastUrl());

						Log.i(logTag, "redirectUrl = " + redirectUrl);
						return 0;
					}
				} else if (responseCode == 200) {
					String msg = rsp.getBody();
					if (msg != null) {

						// 响应内容与成功标记一致，说明已经联网
						if (successFlags != null && successFlags.length > 0) {
							for (int i = 0; i < successFlags.length; i++) {
								if (msg.trim().equalsIgnoreCase(
										successFlags[i])) {
									return 1;
								}
							}
						}
						String url = sdkHttpRequester.getLastUrl();
						String refreshJumpUrl = PageParser.findMetaRefresh(url,
								msg);
						if (refreshJumpUrl != null
								&& refreshJumpUrl.startsWith("http")) {

							redirectUrl = refreshJumpUrl;
							Log.i(logTag, "refreshJumpUrl =" + redirectUrl);
							return 0;
						}

						if (msg.indexOf("https://wlan.ct10000.com") > -1) {

							redirectUrl = "https://wlan.ct10000.com";
							DebugLog.logDebug(logTag, "redirectUrl_222="
									+ redirectUrl);
							return 0;

						} else if (msg.indexOf("http://wlan.ct10000.com") > -1) {

							redirectUrl = "http://wlan.ct10000.com";
							DebugLog.logDebug(logTag, "redirectUrl_333="
									+ redirectUrl);
							return 0;
						}
					}
				}
			}
		} else {
			DebugLog.logDebug(logTag, "bad url => null");
		}
		return -1;
	}

	/**
	 * 获取认证门户页中的 WISPr XML，遇到重定向时继续跟随，获取失败则返回null 1.将访问的URL
	 * 2.设置访问方式
	 */
	private String getLoginUrl(String url, boolean auto302) {
		String portalPage = null;
		if (url != null && url.length() > 0 && url.startsWith("http")) {

			HttpResponse rsp = httpClient.get(url, auto302);
			if (rsp != null) {
				try {
					Log.e(logTag, "------------1--------------- ");
					int rspCode = rsp.getCode();
					Log.e(logTag, "------------2--------------- ");
					String location = rsp.getLocation();
					Log.e(logTag, "code = " + rspCode);
					Log.e(logTag, "location = " + location);
					if ((rspCode == 302 || rspCode == 301 || rspCode == 307)
							&& location != null && location.length() > 0) {

						Log.i(logTag, "getLoginURL catch 302 Location = "
								+ location);
						String nextUrl = PageParser.resolveUrl(location,
								httpClient.getLastUrl());
						portalPage = getLoginUrl(nextUrl, auto302);
					} else {
						Log.e(logTag, "-------------3-------------- ");
						String html = rsp.getBody();
						Log.e(logTag, "html = " + html);
						portalPage = extractGatewayXml(html);
						Log.e(logTag, "portal = " + portalPage);
					}
				} catch (Exception e) {
					Log.e(logTag, "Exception = " + e.toString());
				}
			} else {
				return null;
			}
		} else {
			portalPage = null;
		}

		return portalPage;
	}

	private FormBody buildLoginForm(String account, String password,
			String authRegion) {
		String userName = null;
		String prefName = null;
		String[] locations = null;

		if (!isAccountName(account)) {

			if (authRegion != null && !"null".equals(authRegion) && !"".equals(authRegion)) {
				locations = authRegion.split("\\|");
			}

			if (locations != null && locations.length > 0) {
				for (String location : locations) {

					if (location.equals(WiFiinPreferences.getPreferenceString(
							appContext, "openlocationNet"))) {
						prefName = WiFiinPreferences.getPreferenceString(
								appContext, "openlocationCodeNet");

						break;
					}
				}
			}
			if (prefName == null)
				prefName = getOpenLocationCode(appContext, locations);
			userName = String.format("%s@%s", new Object[] {
					account,
					"wlan" + "." + prefName
							+ "." + "chntel.com" });
		} else {
			userName = String.format("%s@%s",
					new Object[] { account, "wlan.sck.chntel.com" });
		}
		DebugLog.logDebug(logTag, "userName = " + userName);
		Map<String, String> params = new HashMap<String, String>();
		params.put("button", "Login");
		params.put("FNAME", "0");
		params.put("OriginatingServer", "http://www.baidu.com");
		params.put("UserName", userName);
		params.put("Password", password);

		return ChinanetHttpClient.buildFormBody(params);
	}

	/**
	 * 上报门户页面 1.context 上下文 2.ssid 热点名称 3.url 门户页面
	 */
	private void reportPortal(Context context, String ssid, String url) {
		Address address = SdkUtils.getAddress(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("LoginPortalPage", url);
		params.put("ApMac",
				WiFiinPreferences.getPreferenceString(context, "apMacAddr"));
		params.put("ApName", ssid);
		params.put("LoginPortalLatitude", String.valueOf(address.getLatitude()));
		params.put("LoginPortalLongitude",
				String.valueOf(address.getLongitude()));
		params.put("Province", address.getProvince());
		params.put("City", address.getCity());
		params.put("LoginPortalAddress", address.getProvince()
				+ address.getCity() + address.getDistrict()
				+ address.getStreet() + address.getStreetNumber());
		SdkUtils.saveEvent(context, "LoginPortalPage", params);
	}

	public static boolean isAccountName(String account) {
		boolean result = false;
		if (account != null && account.length() > 0) {
			Pattern pattern = Pattern.compile("^W6[0-9]{10}$");
			result = pattern.matcher(account).find();
		}
		return result;
	}

	private String extractGatewayXml(String htmlPage) {
		if (htmlPage != null && htmlPage.length() > 0) {
			String regex = "<\\?xml\\s+[\\s\\S]+?</WISPAccessGatewayParam>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(htmlPage);
			if (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				if (start >= 0 && end >= 0) {
					return htmlPage.substring(start, end);
				}
			}
		}
		return null;
	}

	private int findPortal() {
		Log.i(logTag, "findPortalUrl start");
		int result = probePortal("http://ping.portal-check.example/ping/check.html",
				new String[] { "{\"result\":\"success\"}" });

		if (result == -1) {
			result = probePortal("http://203.0.113.176/js/net.txt",
					new String[] { "var net = {name:\"nordetra\"}" });
		}
		Log.i(logTag, "findPortalUrl end = " + result);
		return result;
	}

	public int login(Context context, String ssid, List<Accounts> accounts,
			List<ClientAccount> cAccounts) {

		int error = findPortal();
		if (error == -1) {
			Log.i(logTag, "PortalURL获取失败了");
			return -3;
		} else if (error == 1) {
			Log.i(logTag, "已经有网了");
			return 3;
		} else {
			String portalPage = getLoginUrl(redirectUrl, true);
			if (portalPage == null) {
				Log.e(logTag, "portal 获取失败");
				return -3;
			}

			String portalUrl = parseLoginUrl(portalPage);
			if (portalUrl == null || portalUrl.length() <= 0
					|| portalUrl.startsWith("http") == false) {
				reportPortal(appContext, ssid, portalPage);
				return -1;
			}
			
		
			loginUrl = portalUrl;

			if (cAccounts != null) { // 本地用户认证

				accountIndex = 0;
				long startTime = System.currentTimeMillis();
				for (ClientAccount acc : cAccounts) {
					DebugLog.logDebug(logTag, "本地账号认证：" + acc.getAccount());
					accountId = acc.getId();
					accountIndex += 1;
					error = loginWithAccount(context, ssid, acc.getAccount(),
							acc.getPassword(), acc.getAuthRegion());
					if (error > 0) {
						DebugLog.logDebug(logTag, "本地账号认证成");
						return error;
					} else {
						long curTime = System.currentTimeMillis();
						if (curTime - startTime > 30000) {
							break;
						}
					}
				}
				accountId = 0;

			} else { // 分配用户认证

				apAccounts = new ArrayList<ApAccount>();
				long startTime = System.currentTimeMillis();
				for (Accounts acc : accounts) {
					currentAccount = acc.getAccount();	
					accountId = acc.getId();
					error = loginWithAccount(context, ssid, acc.getAccount(),
							acc.getPassword(), acc.getAuthRegion());
					if (error > 0) {
						return error;
					} else {
						ApAccount apAcc = new ApAccount();
						apAcc.setAccount(acc.getAccount());
						apAcc.setAccountId(accountId);
						apAcc.setPassword(acc.getPassword());
						apAcc.setError(chinaNetCode + "");
						apAcc.setMsg(chinaNetMsg);

						DebugLog.logDebug(logTag, "account = " + acc.getAccount() + "  chinaNetMsg = " + chinaNetMsg);
						apAccounts.add(apAcc);
						long curTime = System.currentTimeMillis();
						if (curTime - startTime > 30000) {
							break;
						}
					}
				}
			}
			
			DebugLog.logDebug(logTag, "认证失败！");
			return 0;
		}

	}

	public String getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * 获取手机号开放代码
	 * 
	 * @param context 上下文
	 * @param codes 认证地区列表
	 * @return 匹配到的地区代码，未匹配到时返回 sh
	 */
	public String getOpenLocationCode(Context context, String[] codes) {

		String code = null;

		if (codes != null && codes.length >= 1) {
			if (code == null ||"".equals(code)) {
				for (String str : codes) {
					Map<String, String> map = JsonUtils.toMap(SdkUtils
							.getProvinceCodes());
					if (map.containsKey(str)) {
						WiFiinPreferences.setPreferenceString(context,
								"openlocationNet", str);
						WiFiinPreferences.setPreferenceString(context,
								"openlocationCodeNet", map.get(str));
						code = map.get(str);
					}

				}
			}

			if (code == null ||"".equals(code)) {
				code = "sh";
			}

		} else {
			code = "sh";

		}

		return code;

	}

	public int getAccountId() {
		return accountId;
	}

	/**
	 * 通过wispr解析器获取中间页的URL
	 * 
	 * @param msg WISPr XML 内容
	 * @return 登录地址，解析失败返回 null
	 */
	public String parseLoginUrl(String msg) {
		if (msg != null) {

			ChinaNetMessageParser wispr = new ChinaNetMessageParser(msg);
			DebugLog.logDebug(logTag, "parser.getMessageType() ="
					+ wispr.getType());
			if (wispr.getType() == 100) {
				String loginUrl = wispr.getLoginUrl();
				String abortUrl = wispr.getAbortLoginUrl();
				if (loginUrl.trim().startsWith("?")) {
					loginUrl = abortUrl.trim() + loginUrl;
				}
				Log.e(logTag, "=====loginURL = " + loginUrl);
				Log.e(logTag, "=====AbortLoginURL = " + abortUrl);
				return loginUrl;
			}
		}
		return null;
	}

	public int getAccountIndex() {
		return accountIndex;
	}

	public String getLogoffBody() {
		return logoffBody;
	}

	public boolean logoff() {
		boolean result = true;
		if (logoffUrl == null || logoffUrl.length() <= 0) {

			logoffUrl = WiFiinPreferences.getPreferenceString(appContext,"CHINANET_LOGOFF_URL");
		}
		if (logoffUrl != null && logoffUrl.length() > 0 && logoffUrl.startsWith("http")) 
		{

			HttpResponse rsp = httpClient.get(logoffUrl, true);
			if (rsp != null) 
			{
				int rspCode = rsp.getCode();
				logoffBody = rsp.getBody();
				if (rspCode == 200) 
				{
					String xmlPage = extractGatewayXml(logoffBody);
					DebugLog.logDebug(logTag, "NORDETRA logout start");
					DebugLog.logDebug(logTag, "logoutInthread:" + xmlPage);
					
					if (xmlPage != null) {
						ChinaNetMessageParser wsipr = new ChinaNetMessageParser(xmlPage);	
						if (wsipr.getType() == 130 ) 
						{
							if (wsipr.isSuccess()) 
							{
								DebugLog.logDebug(logTag,"nordetra logout success");
								SharedPreferences settings = appContext.getSharedPreferences("NORDETRA_CTWIFI", Context.MODE_PRIVATE);
								Editor prefsEd = settings.edit();
								prefsEd.remove("LOGOFF_URL");
								prefsEd.commit();
								return result;
							} 
							else 
							{
								result = false;
							}
						} else {
							result = false;
						}
					} 
					else 
					{
						result = false;
					}
				} 
				else 
				{
					result = false;
				}
			} 
			else 
			{
				result = false;
			}
		} 
		else 
		{
			result = false;
		}
		return result;
	}
}
