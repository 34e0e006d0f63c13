/*
 * Logs in through one of three portal variants and keeps each variant's context in preferences
 * between calls. connectHotspotWithAccount tries them in order: a known portal host whose inline
 * script carries an auth value (SMS code requested at /portal/captcha), a page that loads two
 * marker scripts (SMS code requested at /portal/ajaxregbymobile), then a two-redirect one-click
 * flow. The first two variants store a step id under NEXT_STEP_KEY, and connectHotspotOrSave reads
 * it to decide which login request finishes the job before polling connectivity. After a portal
 * login it follows the "data" address from the wifilogin JSON, parses a logoff URL out of an XML
 * block inside an HTML comment, and saves it for logout.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.PersistentCookieStore;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Request;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WiwideSmsAuth extends BaseAuth {
    private static final String TAG = WiwideSmsAuth.class.getSimpleName();
    /**
     * Preference key holding STEP_PORTAL_AUTH or STEP_AIRPORT_LOGIN, set by the check methods and
     * read by connectHotspotOrSave.
     */
    public static final String NEXT_STEP_KEY = "wiwide_nextstemp_id";
    private static final String AUTH_VALUE_KEY = "wiwide_auth_value";
    private static final String PORTAL_URL_KEY = "wiwide_portal_url";

    private static final String PORTAL_HOST = "wiportal.wiwide.com";
    public static final int STEP_PORTAL_AUTH = 0x1001;
    public static final int STEP_AIRPORT_LOGIN = 0x1002;

    /**
     * Marker searched for in the page's script blocks and in their ';'-separated statements.
     */
    private final String AUTH_SCRIPT_KEY = "DATA.AUTH";
    private final String PHONE_SCRIPT_KEY = "DATA.PHONE_STR";
    private final String LOGOFF_KEY = "LogoffURL";

    private final String AIRPORT_URL_KEY = "wiwide_airport_url";
    private final String AIRPORT_COOKIE_KEY = "wiwide_airPort_coockie";

    /**
     * Set by checkWiwidePortal from the first page; null when no matching script block exists.
     */
    private String authScript = null;
    private String authValue;
    private String phone;
    private String logoffUrl;
    /**
     * Cleared and refilled by each parseLogoffXml call; keys are LogoffURL, MessageType and
     * ResponseCode.
     */
    private Map<String, String> xmlValues = new HashMap<String, String>();

    private HttpClient httpRequester;

    public WiwideSmsAuth(Context context) {
        super();
        httpRequester = new HttpClient(context);
    }

    @Override
    public boolean isConnected() {
        // Always reports false, whatever state this instance holds.
        return false;
    }

    @Override
    public int connectHotspotWithAccount(Context context, String bssid, String loginId,
                                         String first200page, String first200url) {
        // 1009 is returned only after a code request gets a non-empty reply (first variant) or the
        // reply "1" (second variant).
        int result = 1009;
        try {
            DebugLog.logDebug(TAG, "start wiwide auth");
            WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40002);

            DebugLog.logDebug(TAG, "PortalUrl:" + first200url);

            // 1.解析wiwide门户的auth信息
            if (checkWiwidePortal(context, first200page, first200url) == 1) {
                // An empty or missing phone value means no earlier login; a non-empty one skips
                // the code request entirely.
                phone = extractQuotedValue(PHONE_SCRIPT_KEY, authScript);
                if (!TextUtils.isEmpty(phone)) {
                    DebugLog.logDebug(TAG, "login success before " + "  wiwide wifi");
                    // Passing true for isPwd routes to the checkloginnum request instead of a code
                    // login.
                    return connectHotspotOrSave(context, loginId, null, true);
                }

                String phoneReqUrl = PageParser.resolveUrl("/portal/captcha", first200url);
                DebugLog.logDebug(TAG, "req smsCode Url:" + phoneReqUrl);

                Map<String, String> para = new HashMap<String, String>();
                para.put("lang", "zh");
                para.put("phone", loginId);
                para.put("auth", authValue);
                // If resolving does not produce an absolute http URL, 2021 is returned without
                // sending anything.
                if (!phoneReqUrl.startsWith("http"))
                    return 2021;

                String res = httpRequester.post(phoneReqUrl, httpRequester.encodeParams(para), 0);
                DebugLog.logDebug(TAG, "req SmsCode response：" + res);
                // An empty reply does not fail here; control moves on to the second variant's
                // check.
                if (!TextUtils.isEmpty(res))
                    return result;
            }

            // 2.机场门户
            if (checkAirportPage(context, first200page) == 1) {
                // 记录上下文
                WiFiinPreferences.setPreferenceString(context, AIRPORT_URL_KEY, first200url);
                // 发送请求
                String reqUrl = PageParser.resolveUrl("/portal/ajaxregbymobile", first200url);
                Map<String, String> para = new HashMap<String, String>();
                para.put("mobile", loginId);
                para.put("type", "sms");
                para.put("areacode", "");

                String res = httpRequester.post(reqUrl, httpRequester.encodeParams(para), 0);
                DebugLog.logDebug(TAG, "request smscode response:" + res);

                // Only the reply "1", after trimming and ignoring case, counts as a sent code.
                if (res != null && res.trim().equalsIgnoreCase("1")) {
                    DebugLog.logDebug(TAG, "req smscode success");
                    return result;
                }
            }

            // 3.一键登录
            if (checkFirstRedirect(context, first200page, first200url) == 1) {

                String url = "http://auth.vip-wifi.com/login?auth_type=oneclick&auth_info=&srcURL="
                        + URLEncoder.encode(first200url, "utf-8");
                //调用login认证接口
                String res = httpRequester.get(url, 0);
                DebugLog.logDebug(TAG, "the response of on key login:" + res);
                // The login reply is only logged; the result comes from SdkUtils.getSdkCode().
                return SdkUtils.getSdkCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no variant matched, a code request got no accepted reply, or an exception
        // was thrown.
        return 2022;
    }

    @Override
    public int connectHotspotOrSave(Context context, String loginId, String password, boolean isPwd) {
        DebugLog.logDebug(TAG, "wiwide phone + smscode auth");

        if (httpRequester == null)
            httpRequester = new HttpClient(context);
        // The default 0 matches neither step, so without a prior check this returns 2021.
        int lastStep = WiFiinPreferences.getPreferenceInt(context, NEXT_STEP_KEY, 0);

        int result = 2021;

        if (lastStep == STEP_PORTAL_AUTH) {

            // Read from preferences rather than fields, so this works on an instance that did not
            // run the first phase.
            String authValue = WiFiinPreferences.getPreferenceString(context, AUTH_VALUE_KEY);
            String portalUrl = WiFiinPreferences.getPreferenceString(context, PORTAL_URL_KEY);

            if (isPwd) {
                String checknum = "portal/checkloginnum";

                checknum = PageParser.resolveUrl(checknum, portalUrl);
                checknum += "?auth=" + authValue;

                // The checkloginnum reply is only logged; the flow goes on to wifilogin either
                // way.
                String res = httpRequester.request(checknum, null, true, 0);
                DebugLog.logDebug(TAG, "checkloginnum response:" + res);
            } else {

                Map<String, String> para = new HashMap<String, String>();
                para.put("lang", "zh");
                para.put("phone", loginId);
                para.put("code", password);
                para.put("auth", authValue);

                // synclogin is skipped silently when the saved URL is not absolute or no auth
                // value was saved; wifilogin is still attempted.
                if (portalUrl != null && portalUrl.startsWith("http")
                        && authValue != null) {
                    String reqUrl = "/portal/synclogin";
                    reqUrl = PageParser.resolveUrl(reqUrl, portalUrl);

                    String res = httpRequester.post(reqUrl, httpRequester.encodeParams(para), 0);

                    DebugLog.logDebug(TAG, "wiwide SmsCode Login response：" + res);
                }
            }

            // 请求WiFi
            String wifiLoginApi = PageParser.resolveUrl("portal/wifilogin/", portalUrl);
            Map<String, String> para = new HashMap<String, String>();
            para.put("auth", authValue);
            para.put("lang", "zh");
            String res = httpRequester.post(wifiLoginApi, httpRequester.encodeParams(para), 0);

            DebugLog.logDebug(TAG, "wifilogin response:" + res);

            Map<String, String> data = parseJsonMap(res);
            if (data == null || data.size() < 0)
                return 2022;
            res = data.get("data");
            DebugLog.logDebug(TAG, "截取到的data地址：" + res);
            if (res == null)
                return 2022;
            res = httpRequester.request(res, null, true, 0);
            DebugLog.logDebug(TAG, res);
            // Takes the first HTML comment that contains LogoffURL, such as
            // "<!--<R><LogoffURL>u</LogoffURL></R>-->", up to its closing marker.
            String xml = res == null ? null : extractCommentValue(res, LOGOFF_KEY);
            if (!TextUtils.isEmpty(xml))
                if (parseLogoffXml(new ByteArrayInputStream(xml.getBytes()), "UTF-8") && xmlValues != null && xmlValues.size() > 0) {
                    if (xmlValues.containsKey(LOGOFF_KEY)) {
                        logoffUrl = xmlValues.get(LOGOFF_KEY);
                        DebugLog.logDebug(TAG, "下线地址:" + logoffUrl);
                        // Saved so that logout can read it later, possibly from another instance.
                        WiFiinPreferences.setPreferenceString(context, LOGOFF_KEY, logoffUrl);
                    }

                }
        } else if (lastStep == STEP_AIRPORT_LOGIN) {
            // Written by connectHotspotWithAccount when the airport markers matched; empty means
            // that phase did not run.
            String url = WiFiinPreferences.getPreferenceString(context, AIRPORT_URL_KEY);
            if (TextUtils.isEmpty(url))
                return result;

            String reqUrl = "/portal/ajaxlogin";
            reqUrl = PageParser.resolveUrl(reqUrl, url);

            Map<String, String> para = new HashMap<String, String>();
            para.put("user", loginId);
            para.put("password", password);
            // The login reply is only logged; the connectivity poll below decides the result.
            String res = httpRequester.post(reqUrl, httpRequester.encodeParams(para), 0);
            DebugLog.logDebug(TAG, "wiwide SmsCode Login response：" + res);

        } else {
            return result;
        }

        // 等待认证结果
        result = 2024;
        HttpRequester req = new HttpRequester();
        for (int i = 0; i < 3; i++) {
            synchronized (this) {
                try {
                    this.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (req.isNetworkConnected() == 1) {
                result = 1005;
                break;
            }
        }
        return result;
    }

    @Override
    public int disconnectHotspot(Context context, String first200page, String first200url) {
        // The portal-host check runs first; the airport markers are checked only when it did not
        // return 1, and each check may record the page.
        int result = checkWiwidePortal(context, first200page, first200url);
        if (result != 1) {
            // 通过机场接口触发远程登录,记录的上下文
            result = checkAirportPage(context, first200page);
        }
        return result;
    }

    @Override
    public int logout(Context context) {
        int result = 0;
        logoffUrl = WiFiinPreferences.getPreferenceString(context, LOGOFF_KEY);
        // Returns 0 without a request when no logoff URL was saved or it is not absolute; any
        // non-null reply gives 1.
        if (logoffUrl == null || !logoffUrl.startsWith("http"))
            return result;
        String response = httpRequester.request(logoffUrl, null, true, 0);
        DebugLog.logDebug(TAG, "Logout response:" + response);
        if (response != null)
            result = 1;
        return result;
    }

    public String extractPortalScript(String response) {
        String info = null;
        // Only a bare "<script>" tag splits; "a<script>var DATA.AUTH='x';</script>b" yields "var
        // DATA.AUTH='x';". A block needs text after its "</script>", so one that closes at the
        // very end of the page is skipped.
        String[] ss = response.split("<script>");
        for (String i : ss) {

            int p = i.indexOf("</script>");
            if (p >= 0 && p + "</script>".length() < i.length()) {
                if (i.contains(AUTH_SCRIPT_KEY)) {
                    info = i.substring(0, p);
                    break;
                }
            }
        }
        return info;
    }

    /**
     * With "DATA.AUTH='abc';DATA.PHONE_STR=''" the auth key gives "abc" and the phone key gives
     * "", which callers treat as empty.
     */
    public String extractQuotedValue(String key, String srcStr) {
        String value = null;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(srcStr))
            return value;

        String[] ss = srcStr.split(";");
        int pos_begin, pos_end;
        for (String i : ss) {
            if (i.contains(key)) {
                pos_begin = i.indexOf("'");
                pos_end = i.lastIndexOf("'");
                // A quote at index 0, or a piece with a single quote, fails this test and the
                // search moves on to the next piece.
                if (pos_begin > 0 && pos_end > 0 && pos_begin < pos_end) {
                    value = i.substring(pos_begin + 1, pos_end);
                    break;
                }
            }
        }
        return value;
    }

    public String extractCommentValue(String pageHtml, String key) {

        String info = null;
        // Same splitting rule as extractPortalScript, applied to HTML comments; a comment closing
        // at the very end of the page is skipped.
        String[] ss = pageHtml.split("<!--");
        for (String i : ss) {

            int p = i.indexOf("-->");
            if (p >= 0 && p + "-->".length() < i.length()) {
                if (i.contains(key)) {
                    info = i.substring(0, p);
                    break;
                }
            }
        }
        return info;
    }

    private int checkWiwidePortal(Context context, String first200page, String first200url) {
        int result = 2023;
        // Any URL containing the host string matches; the result is 1 only if an auth value is
        // then found, otherwise 2021.
        if (first200url != null && first200url.contains(PORTAL_HOST)) {
            result = 1;
            WiFiinPreferences.setPreferenceString(context, PORTAL_URL_KEY, first200url);

            // 1.获取首次请求网关的页面
            authScript = extractPortalScript(first200page);

            // 2.解析认证信息
            authValue = extractQuotedValue(AUTH_SCRIPT_KEY, authScript);
            if (TextUtils.isEmpty(authValue)) {
                recordPage(first200page);
                result = 2021;
            } else {
                // The auth value and the step id are saved together, only when a value was found.
                WiFiinPreferences.setPreferenceString(context, AUTH_VALUE_KEY, authValue);

                //记录上下文
                WiFiinPreferences.setPreferenceInt(context, NEXT_STEP_KEY, STEP_PORTAL_AUTH);
            }
        } else {
            recordPage(first200page);
        }
        return result;
    }

    private int checkAirportPage(Context context, String first200page) {
        int result = 2021;

        // Both script names must appear in the page; a match stores the step id so the later login
        // reads the saved URL.
        if (first200page.contains("geturl.js") && first200page.contains("portal_core.js")) {
            result = 1;
            // 记录上下文标记，下一次请求参数就记录在上次请求网关页的URL中
            WiFiinPreferences.setPreferenceInt(context, NEXT_STEP_KEY, STEP_AIRPORT_LOGIN);
        } else {
            recordPage(first200page);
        }
        return result;
    }

    public int checkFirstRedirect(Context context, String first200page, String first200url) {
        int result = 2023;
        String firstUrl = SdkUtils.extractBetween(first200page.replaceAll("[\"']", "").replaceAll("\\s*", ""), "ref=", ";", false);
        DebugLog.logDebug(TAG, "the first href url:" + firstUrl);
        if (!TextUtils.isEmpty(firstUrl)) {
            String res = httpRequester.get(firstUrl, 0);
            DebugLog.logDebug(TAG, "the response of first url:" + res);
            if (!TextUtils.isEmpty(res)) {
                // 记录开始时间的cookie
                Request request = new Request.Builder().url(firstUrl).build();
                // Stores a "startTime" cookie holding the current time in ms, scoped to the first
                // URL's host and path "/".
                Cookie cookie = new Cookie.Builder().name("startTime").value(String.valueOf(System.currentTimeMillis()))
                        .path("/").domain(request.url().host()).build();
                new PersistentCookieStore(context).saveCookie(request.url(), cookie);

                // The same extraction is applied to the first reply to find the second redirect.
                String secondUrl = SdkUtils.extractBetween(res.replaceAll("[\"']", "").replaceAll("\\s*", ""), "ref=",
                        ";", false);
                DebugLog.logDebug(TAG, "the second href url:" + secondUrl);
                String portalPage = httpRequester.get(secondUrl, 0);
                DebugLog.logDebug(TAG, "the response of the second ref url-(portalPage):" + portalPage);
                // Only a final page that loads auth_injection.js gives 1; a missing first href or
                // an empty first reply leaves 2023.
                if (portalPage != null && portalPage.contains("auth_injection.js")) {
                    result = 1;
                } else {
                    recordPage(portalPage);
                    result = 2021;
                }
            }
        }
        return result;
    }

    public boolean parseLogoffXml(InputStream xml, String characters) {
        // Cleared first so values from an earlier parse never survive into this one.
        xmlValues.clear();
        boolean result = true;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(xml, characters);
            int event = pullParser.getEventType();
            String tag;
            while (event != XmlPullParser.END_DOCUMENT) {
                tag = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (LOGOFF_KEY.equals(tag)) {
                            // nextText reads the element's text; only these three tag names are
                            // kept, and a repeated tag overwrites the earlier value.
                            xmlValues.put(LOGOFF_KEY, pullParser.nextText());
                        } else if ("MessageType".equals(tag)) {
                            xmlValues.put("MessageType", pullParser.nextText());
                        } else if ("ResponseCode".equals(tag)) {
                            xmlValues.put("ResponseCode", pullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("Redirect".equals(tag)) {
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logDebug(TAG, e.toString());
            // Any parse error returns false, but values read before the error stay in xmlValues.
            result = false;
        }
        return result;
    }

    public Map<String, String> parseJsonMap(String json) {
        Map<String, String> data = null;
        try {
            JSONObject temjson = new JSONObject(json);
            Iterator<String> iter = temjson.keys();
            String key;
            String value;
            data = new HashMap<String, String>();
            while (iter.hasNext()) {
                key = iter.next();
                // getString coerces numbers, booleans and nested objects to their string form, so
                // every value becomes text.
                value = temjson.getString(key);
                data.put(key, value);
            }
        } catch (Exception e) {
            DebugLog.logDebug(TAG, "转换错误");
            // Null or malformed input gives null rather than an empty map.
            data = null;
        }
        return data;
    }
}
