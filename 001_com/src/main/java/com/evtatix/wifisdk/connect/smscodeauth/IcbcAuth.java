/*
 * Handles a portal that can be in one of several login states, detected from which script or
 * marker the landing page contains. disconnectHotspot follows two redirects, copies a
 * cmp_glb_param cookie from the page script into the persistent cookie store, and records
 * loginState and the base URL. connectHotspotWithAccount then chooses by state: a skip request
 * with preset cookies, the SDK code with no request, or an SMS code request plus saving the auth
 * URL. connectHotspotOrSave appends the phone and Base64 code to that saved URL, sends it, and a
 * connectivity probe decides the result.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.PersistentCookieStore;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import android.util.Base64;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;

public class IcbcAuth extends BaseAuth {

	private static final String LOG_TAG = IcbcAuth.class.getSimpleName();

	/**
	 * Set only by disconnectHotspot: 1 for login.min.js, 2 for login_unfirst.min.js, 3 for a
	 * success or login.html marker.
	 */
	private int loginState = 0; //0代表未知，1代表未一键登录，2代表已经一键登录过了，3代表正常登录过了

	private String pageUrl = null;
	private final static String ICBC_LOGIN_URL_KEY = "icbc_login_url";
	private String baseUrl = null;
	/**
	 * Shared by the page walk and onkeyLogin; the code request and the final login create their
	 * own clients.
	 */
	HttpClient requester = null;

	public IcbcAuth(Context ctx) {
		requester = new HttpClient(ctx);
	}

	//将cookie发送到本地保存
	private void setCookie(Context ctx, String url, String oldCookie, String nowCookie, int expiredTime) {
		int cookieTime = 0;
		if (expiredTime == 0) {
			cookieTime = 60; // 默认60天
		} else {
			cookieTime = expiredTime;
		}
		okhttp3.Request cookieRequest = new okhttp3.Request.Builder().url(url).build();
		// The 24L keeps the product in long arithmetic; for 30 days it adds 30 × 86,400,000 =
		// 2,592,000,000 ms.
		long expiredAt = System.currentTimeMillis() + 24L * 60 * 60 * 1000
				* cookieTime;
		Cookie cookie = new Cookie.Builder().name(oldCookie).value(nowCookie).path("/").expiresAt(expiredAt).domain(cookieRequest.url().host()).build();
		DebugLog.logDebug(LOG_TAG, "host:" + cookieRequest.url().host());
		PersistentCookieStore cookieStore = new PersistentCookieStore(ctx);

		cookieStore.saveCookie(cookieRequest.url(), cookie);
	}

	private int onkeyLogin(Context ctx){
		String action = "/cmp/AuthSkipController.do?method=authSkip&ajaxRequest=true";
		String onkeyLoginUrl = PageParser.resolveUrl(action, baseUrl);
		DebugLog.logDebug(LOG_TAG, "onkey login url:"  + onkeyLoginUrl);
		// The three cookies are stored before the skip URL is fetched, with value true for 30
		// days.
		setCookie(ctx, onkeyLoginUrl, "layerSafeType", "true", 30);
		setCookie(ctx, onkeyLoginUrl, "layerPosterType", "true", 30);
		setCookie(ctx, onkeyLoginUrl, "layerNettimeType", "true", 30);
		String onkeyRp = requester.get(onkeyLoginUrl, 0);
		DebugLog.logDebug(LOG_TAG, "onkey Login Rep:"+onkeyRp);

		// The response of the skip request is only logged; the return value comes from
		// SdkUtils.getSdkCode.
		return SdkUtils.getSdkCode();
	}

	private void saveCookieFromPage(Context ctx, String nextUrl, String pageContent){
		// Nothing is stored unless nextUrl is an http address and the page is non-empty.
		if (TextUtils.isEmpty(nextUrl) || !nextUrl.startsWith("http") || TextUtils.isEmpty(pageContent)){
			return;
		}
		// Because whitespace was removed earlier, cookie="cmp_glb_param=abc;path=/;expires="+
		// yields cmp_glb_param=abc;path=/;expires= as the cookie text.
		String cookieString = SdkUtils.extractBetween(pageContent, "cookie=\"", "\"+", false);
		DebugLog.logDebug(LOG_TAG, "cookieStr" + cookieString);
		// 过期时间
		Date expiredDate = new Date(System.currentTimeMillis() + 29 * 60 * 1000);
		String expiredTime = expiredDate.toGMTString();
		cookieString = cookieString + expiredTime;
		String[] cookieArray = cookieString.split(";");
		Map<String, String> cookieMaps = new HashMap<String, String>();
		if (cookieArray != null && cookieArray.length > 0) {
			for (int i = 0; i < cookieArray.length; i++) {
				// Entries with no = map to an empty value, and entries with more than one = are
				// dropped.
				String[] cookieKeyValues = cookieArray[i].split("=");
				if (cookieKeyValues.length == 2) {
					cookieMaps.put(cookieKeyValues[0], cookieKeyValues[1]);
				} else if (cookieKeyValues.length == 1) {
					cookieMaps.put(cookieKeyValues[0], "");
				}
			}
		}
		// Only cmp_glb_param is kept; its path comes from the parsed path entry, and its domain
		// from nextUrl's host.
		if (cookieMaps != null && cookieMaps.containsKey("cmp_glb_param")) {
			okhttp3.Request cookieRequest = new okhttp3.Request.Builder().url(nextUrl).build();
			Cookie cookie = new Cookie.Builder()
					.name("cmp_glb_param")
					.value(cookieMaps.get("cmp_glb_param"))
					.path(cookieMaps.get("path"))
					.expiresAt(System.currentTimeMillis() + 29 * 60 * 1000)
					.domain(cookieRequest.url().host()).build();
			DebugLog.logDebug(LOG_TAG, "host:" + cookieRequest.url().host());
			PersistentCookieStore cookieStore = new PersistentCookieStore(ctx);

			cookieStore.saveCookie(cookieRequest.url(), cookie);
			DebugLog.logDebug(LOG_TAG, "处理后的 cookie:" + cookie);
		}
	}

	@Override
	public int connectHotspotWithAccount(Context context, String ssidName, String tel, String ssid, String bssid) {
		try {
			DebugLog.logDebug(LOG_TAG, "Start auth:" + LOG_TAG);
			WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40013);
			int result = disconnectHotspot(context, ssid, bssid);
			if(result != 1){
				return result;
			}

			DebugLog.logDebug(LOG_TAG, "isEverLogined" + loginState);
			// States 0 and 1 both go to the SMS code request in the last branch.
			if (loginState == 2) {
				result = onkeyLogin(context);
			} else if (loginState == 3) {
				result = SdkUtils.getSdkCode();
			} else {
				String tempAuthUrl = "/cmp/TelAuthController.do?method=auth";
				String authUrl = PageParser.resolveUrl(tempAuthUrl, baseUrl);
				// Saved before the code request because connectHotspotOrSave builds the login from
				// this stored URL.
				SdkUtils.saveToDb(context, ICBC_LOGIN_URL_KEY, authUrl); // 存重定向url用于登录认证

				String tempGetSmscodeUrl = "/cmp/TelAuthController.do?method=sendVerCode";
				String getSmscodeUrl = PageParser.resolveUrl(tempGetSmscodeUrl, baseUrl);
				Map<String, String> smscodeParams = new HashMap<String, String>();
				smscodeParams.put("tel", tel);
				smscodeParams.put("tenantId", "1");
				smscodeParams.put("ajaxRequest", "true");
				HttpClient client = new HttpClient(context);
				String loginRp = client.post(getSmscodeUrl, client.encodeParams(smscodeParams), 0);
				DebugLog.logDebug(LOG_TAG, "the response of request Smscode:" + loginRp);

				// Any non-empty response counts as the code being sent.
				if(!TextUtils.isEmpty(loginRp)){
					result = 1009;
				} else {
					result = 2022;
				}
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logDebug(LOG_TAG, "icbc发生异常:" + e.getMessage());
			return 2022;
		}
	}

	@Override
	public int connectHotspotOrSave(Context ctx, String tel, String yzm, boolean alwaysConnect) {
		int result = 2023;

		// The saved auth URL replaces the baseUrl field; if it is missing, 2023 is returned.
		baseUrl = SdkUtils.getStringFromDb(ctx, ICBC_LOGIN_URL_KEY);

		if (TextUtils.isEmpty(baseUrl)) {// 为空就是地址为空
			return result;
		}

		//对yzm处理
		try {
			// The code is Base64-encoded without line breaks and then URL-encoded, so 1234 becomes
			// MTIzNA== and then MTIzNA%3D%3D; if encoding throws, both values stay as they were.
			yzm = URLEncoder.encode(Base64.encodeToString(yzm.getBytes(), Base64.NO_WRAP), "utf-8");
			tel = URLEncoder.encode(tel, "utf-8");
		} catch (Exception e) {
		}

		// The parameters start with & because the saved URL already carries ?method=auth.
		baseUrl = baseUrl + "&tel=" + tel + "&verCode=" + yzm + "&tenantId=" + "1" + "&ajaxRequest=true";
		HttpClient client = new HttpClient(ctx);
		String saveLog = client.get(baseUrl, 0);
		DebugLog.logDebug(LOG_TAG, "the response of login:" + saveLog);

		// The login response is only logged; 1005 or 2024 depends on the connectivity probe.
		int pingResult = new HttpRequester().isNetworkConnected();
		if (pingResult > 0) {
			result = 1005;
		} else {
			result = 2024;
		}

		return result;
	}

	@Override
	public int disconnectHotspot(Context ctx, String ssid, String html) {

		int result = 2023;

		// Everything from the first ? on is kept, so a URL ending in ?x=1 leads to
		// /portallogin?x=1; with no ? or one at index 0 the path has no query.
		int postionfor1 = html.indexOf("?");
		String tmpQueryStr = "";
		if (postionfor1 > 0) {
			tmpQueryStr = html.substring(postionfor1);
		} // 第一次重定向后的地址
		String action = "/portallogin" + tmpQueryStr;
		String nextUrl = PageParser.resolveUrl(action, html);
		DebugLog.logDebug(LOG_TAG, "first nextUrl:"+nextUrl);

		HttpClient httpClient = new HttpClient(ctx);
		String portalPage = httpClient.get(nextUrl, 0);//重定向后的下一个页面的地址
		DebugLog.logDebug(LOG_TAG, "portalPage:"+portalPage);

		if (TextUtils.isEmpty(portalPage)){
			return result;
		}
		// 为了后面处理元素方便，这里将空格等元素去除
		portalPage = portalPage.replaceAll("\\s*", "");

		String reg = "ref='";
		String regEnd = "';";
		// After whitespace removal, location.href='/next'; gives /next; if no address is found,
		// 2023 is returned.
		nextUrl = SdkUtils.extractBetween(portalPage, reg, regEnd, false); //portalPage中的下一个地址

		DebugLog.logDebug(LOG_TAG, "second nextUrl:"+nextUrl);

		if (TextUtils.isEmpty(nextUrl)){
			return result;
		}

		// The extracted address is resolved against the final URL of the previous request, since
		// it may be relative.
		nextUrl = PageParser.resolveUrl(nextUrl, httpClient.lastUrl);
		//  处理url中的cookie
		saveCookieFromPage(ctx, nextUrl, portalPage);
		String secondJumpUrlRp = httpClient.get(nextUrl, 0);//下一跳转的页面
		DebugLog.logDebug(LOG_TAG, "the response of the second jump(portalPage:):"
				+ secondJumpUrlRp);
		if (secondJumpUrlRp != null) {
			// The markers are tested in this order, so a page that contains more than one gets the
			// first matching state.
			if (secondJumpUrlRp.contains("login.min.js")) { // login.min.js
                loginState = 1;
				pageUrl = secondJumpUrlRp;
				baseUrl = httpClient.lastUrl;
				return 1;
			} else if(secondJumpUrlRp.contains("login_unfirst.min.js")){
				loginState = 2;
				pageUrl = secondJumpUrlRp;
				baseUrl = httpClient.lastUrl;
				return 1;
			} else if(secondJumpUrlRp.contains("{\"result\":\"success\"}")||
					secondJumpUrlRp.contains("index.html?pageOrder=login.html")){
				loginState = 3;
				pageUrl = secondJumpUrlRp;
				baseUrl = httpClient.lastUrl;
				return 1;
			}
		}
		// 记录日志
		logPage(secondJumpUrlRp);
		// A missing response or one with none of the markers is logged and returns 2021.
		result = 2021;
		return result;

	}
}
