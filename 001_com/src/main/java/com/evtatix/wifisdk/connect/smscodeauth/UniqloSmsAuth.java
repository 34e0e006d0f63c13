/*
 * Runs a two-phase SMS-code login and hands state from the first phase to the second through
 * preferences. connectHotspotWithAccount follows a script redirect in the intercepted page,
 * accepts the portal by markers in the reply, and, if this device had logged in before, first
 * polls connectivity. Otherwise it pulls auth_session and the "register" form from the portal
 * page, saves both, and posts the phone number with authstep=10 to request a code (1009 on
 * success). connectHotspotOrSave later reloads the saved session and params, adds the phone and
 * code, posts authstep=2, and polls connectivity for 1005. The first phase must run before the
 * second, or the second returns 2021.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.wifisdk.common.JsonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.demo.connect.operate.FormBean;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniqloSmsAuth extends BaseAuth {

    private static final String TAG = UniqloSmsAuth.class.getSimpleName();
    /**
     * Preference key for the register-form params, stored as JSON.
     */
    private String paramsKey = "uniqlo_params";
    /**
     * Preference key for the auth_session value read back in connectHotspotOrSave.
     */
    private final String sessionKey = "uniqlo_session";
    private final String cookieKey = "uniqlo_cookie";

    /**
     * Holds the body of the fetched portal page, not a URL; extractAuthSession and findFormByName
     * both read it.
     */
    private String portalUrl = null;
    private String sessionCookie = null;
    private boolean loggedIn;
    /**
     * Set in parsePortalPage and never reset in this class, so it stays true for later calls on
     * the same instance.
     */
    private boolean alreadyLoggedIn = false;
    private HttpClient httpRequester;

    public UniqloSmsAuth(Context context) {
        super();
        httpRequester = new HttpClient(context);
    }

    @Override
    public int connectHotspotWithAccount(Context context, String bssid, String loginId,
                                         String first200page, String first200url) {
        try {
            DebugLog.logDebug(TAG, "input phone:" + loginId);
            String portal = "http://203.0.113.10:80/auth/servlet/authNewServlet?";

            WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40005);

            int disconnectState = disconnectHotspot(context, first200page, first200url);

            // Any status other than 1 (here 2021) is passed straight back to the caller.
            if (disconnectState != 1) {
                return disconnectState;
            }

            // parsePortalPage runs again and repeats the portal request; a failure here becomes
            // 2022 rather than 2021.
            int parseState = parsePortalPage(context, first200page, first200url) ;
            if (parseState != 1 ){
                return 2022;
            }else {
                int result = 2022;
                HttpRequester req;
                if (alreadyLoggedIn) {
                    // 第一次访问此设备即登录成功
                    req = new HttpRequester();
                    // Up to three 2 s waits, about 6 s in total. wait on this acts as a pause
                    // unless another thread notifies this object, and an interrupt is only printed
                    // before the loop goes on.
                    for (int i = 0; i < 3; i++) {
                        synchronized (this) {
                            try {
                                this.wait(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (req.isNetworkConnected() > 0) {
                            result = 1005;
                            break;
                        }
                    }
                    // If the network still is not up, control falls through to the normal SMS-code
                    // request.
                    if (result == 1005) {
                        return result;
                    }
                }
                // Returns "" when there is no match, which leads to 2021 below.
                String authSession = extractAuthSession(portalUrl);
                FormBean registForm = PageParser.findFormByName(portalUrl, "register");

                if (!TextUtils.isEmpty(authSession) && registForm != null) {
                    Map<String, String> map = registForm.getParams();
                    // A form without params yields 2021 before anything is saved.
                    if (map == null) {
                        return 2021;
                    }
                    map.put("phoneNumber", loginId);

                    // 1.上下文
                    WiFiinPreferences.setPreferenceString(context, sessionKey, authSession);

                    // 2.参数
                    WiFiinPreferences.setPreferenceString(context, paramsKey, JsonUtils.toJson(map));

                    // 3.认证请求
                    String requestUrl = portal + "auth_session=" + authSession + "&authstep=10";
                    String res = httpRequester.post(requestUrl, httpRequester.encodeParams(map), 0);
                    DebugLog.logDebug(TAG, "request smscode response:" + res);
                    // Only this exact reply, after trimming and ignoring case, gives 1009; any
                    // other reply leaves 2022.
                    if (res != null && res.trim().equalsIgnoreCase("message send successful")) {
                        result = 1009;
                    }
                }else {
                    return 2021;
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2022;
    }

    @Override
    public int connectHotspotOrSave(Context context, String loginId, String password,
                                    boolean isPwd) {
        DebugLog.logDebug(TAG, " phone + smscode auth");

        int result = 2021;

        String authSession = WiFiinPreferences.getPreferenceString(context,sessionKey);

        String strParams = WiFiinPreferences.getPreferenceString(context,paramsKey);
        // Both values are written only by connectHotspotWithAccount, so a missing one means the
        // first phase never reached its request.
        if (TextUtils.isEmpty(authSession) || TextUtils.isEmpty(strParams)) {
            return result;
        }
        Map<String, String> params = null;
        try {
            params = JsonUtils.toMap(strParams);
        } catch (Exception e) {
            // 无法解析的参数按无参数处理
        }
        if (params == null || params.size() <= 0) {
            return result;
        }

        // 修改旧参数的手机号码
        params.put("phoneNumber", loginId);
        // The code argument is sent under the "password" field, replacing any saved value.
        params.put("password", password);
        params.put("htmlDIY_ajaxInvoke", "off");

        String url = "http://203.0.113.10:80/auth/servlet/authNewServlet?passwordAuth=yes&fullsrcreenHandl=yes&authstep=2&auth_session="
                + authSession;

        String response = httpRequester.post(url, httpRequester.encodeParams(params), 0);
        DebugLog.logDebug(TAG,"response of auth uniqloA:"+response);
        // A reply starting with "http" is treated as a follow-up address and fetched; that second
        // reply is only logged.
        if(response != null && response.trim().startsWith("http")){
            response = httpRequester.get(response, 0);
            DebugLog.logDebug(TAG,"response of auth uniqloB:"+response);
        }
        // 等待认证结果
        HttpRequester req = new HttpRequester();
        // The POST replies do not affect the outcome; only the connectivity poll decides between
        // 2022 and 1005.
        result = 2022;
        for (int i = 0; i < 3; i++) {
            synchronized (this) {
                try {
                    this.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (req.isNetworkConnected() > 0) {
                result = 1005;
                break;
            }
        }
        return result;

    }

    @Override
    public int disconnectHotspot(Context context, String first200page, String first200url) {
        // Only checks and fetches the portal; it sends no logout request.
        return parsePortalPage(context, first200page, first200url);
    }

    private String extractAuthSession(String query) {
        String auth_session = "";
        // Matches text such as "auth_session = 'A1b2';" and captures "A1b2"; the value must be
        // word characters in single quotes followed by a semicolon.
        String pat = "auth_session\\s*=\\s*'([\\w]+)'\\s*;";
        Pattern p = Pattern.compile(pat);
        Matcher m = p.matcher(query);
        if (m.find()) {
            DebugLog.logDebug(TAG, "auth_session:" + m.group(1));
            auth_session = m.group(1);
        }
        return auth_session;
    }

    private int parsePortalPage(Context context, String first200page, String first200url) {
        int result = 2021;
        // Takes the text between "href='" and "'</script>" in the intercepted page, i.e. a script
        // redirect target.
        String firstUrl = SdkUtils.extractBetween(first200page, "href='", "'</script>", false);
        if (TextUtils.isEmpty(firstUrl)){
            recordPage(first200page);
        }else {
            String href = PageParser.resolveUrl(firstUrl, first200url);
            if (!TextUtils.isEmpty(href)) {
                String response = httpRequester.get(href, 0);
                DebugLog.logDebug(TAG, "response portal web page:" + response);
                // 登录过
                if (href.contains("authNewServlet") && !TextUtils.isEmpty(response)) {
                    DebugLog.logDebug(TAG, "this device logined ever");
                    result = 1;
                    portalUrl = response;
                    sessionCookie = httpRequester.currentUrl;
                    alreadyLoggedIn = true;
                }
                // uniqlo短信

                else if(response != null && response.contains("authNewServlet?auth_session") && response.contains("authNewServlet?passwordAuth")){
                    DebugLog.logDebug(TAG,"符合uniqlo短信认证的portal");
                    result = 1;
                    portalUrl = response;
                    sessionCookie = httpRequester.currentUrl;
                }else {
                    // Any other reply is recorded and the result stays 2021.
                    recordPage(response);
                }
            }
        }
        return result;
    }
}
