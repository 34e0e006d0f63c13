/*
 * Logs in through a captive portal's one-click link and reports a status code.
 * connectHotspotWithAccount first calls disconnectHotspot, which sends the query string of the
 * first intercepted URL to get_portal_url.htm, treats the reply body as the portal address,
 * fetches it, and keeps that page and its final URL in fields only when the page contains the
 * expected host marker. connectHotspotWithAccount then takes an "onekey" anchor from that stored
 * page, requests it, and checks connectivity. Each request URL and reply is written to the trace
 * map along the way.
 */
package com.evtatix.wifisdk.connect.smscodeauth;

import android.content.Context;
import android.text.TextUtils;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.WiFiinPreferences;

import java.util.List;

public class OnekeyAuth extends BaseAuth {

    private static final String TAG = OnekeyAuth.class.getSimpleName();
    /**
     * Filled by disconnectHotspot only when it returns 1; connectHotspotWithAccount reads it right
     * after that call.
     */
    private String portalPage = null;
    private String portalUrl = null;

    HttpClient httpRequester;

    public OnekeyAuth(Context context) {
        super();

        httpRequester = new HttpClient(context);
    }

    @Override
    public int connectHotspotWithAccount(Context context, String bssid, String loginId,
                                         String first200page, String first200url) {

        int result;
        try {
            DebugLog.logDebug(TAG, "Start auth:" + TAG);

            // Written before any request, so the value is stored even when every later step fails.
            WiFiinPreferences.setPreferenceInt(context, "SMSAUTH_NEXTSTEP_APID", 40009);

            result = disconnectHotspot(context, first200page, first200url);

            if (result == 1) {

                // The portalPage field is only read here after disconnectHotspot returned 1, which
                // is the only path that assigns it.
                List<String> onekeyUrls = PageParser.matchTags(portalPage, "a", "", "href");
                String onelogUrl = "";

                if (onekeyUrls != null && onekeyUrls.size() > 0) {

                    // 取最后一个一键登录链接
                    for (String pUrl : onekeyUrls) {
                        // The loop never breaks, so with hrefs "/a", "/onekey?x=1" and "/onekey2"
                        // the result is "/onekey2".
                        if (pUrl != null && pUrl.contains("onekey")) {
                            onelogUrl = pUrl;
                        }
                    }
                }
                if (TextUtils.isEmpty(onelogUrl)) {
                    recordPage(portalPage);
                    return 2021;
                }

                // Relative links are resolved against the portal's final URL, not the first
                // intercepted URL.
                String loginurl = PageParser.resolveUrl(onelogUrl, portalUrl);
                trace.put("loginurl", loginurl);
                String res = httpRequester.get(loginurl, 0);

                DebugLog.logDebug(TAG, "the response of login:" + res);
                trace.put("loginrep", res);
                HttpRequester req = new HttpRequester();
                // Any positive value counts as connected (1005); otherwise 2024. The login reply
                // is only logged and traced.
                if (req.isNetworkConnected() > 0) {
                    return 1005;
                }
                return 2024;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 2022;
        }
        return result;
    }

    @Override
    public int disconnectHotspot(Context context, String first200page, String first200url) {
        trace.put("first200url", first200url);
        trace.put("first200page", first200page);
        if(!TextUtils.isEmpty(first200url)) {
            int pos = first200url.indexOf("?");

            if (pos > 0 && pos < first200url.length()) {
                //获取第一个url参数
                String nextUrl = "/get_portal_url.htm?" + first200url.substring(pos + 1);
                nextUrl = PageParser.resolveUrl(nextUrl, first200url);
                trace.put("match1url", nextUrl);

                String res = httpRequester.get(nextUrl, 0);
                DebugLog.logDebug(TAG, TAG + "," + "nextUrl:" + res);

                if (!TextUtils.isEmpty(res)) {
                    trace.put("match1rep", res);
                    // The reply body itself is used as the next address, resolved against the URL
                    // the client last reached.
                    nextUrl = PageParser.resolveUrl(res, httpRequester.currentUrl);
                    trace.put("macth2url", nextUrl);
                    String portalPage = httpRequester.get(nextUrl, 0);
                    DebugLog.logDebug(TAG, TAG + "," + "portalPage:" + portalPage);

                    // The portal is accepted only when the page contains "witown.com"; the local
                    // page is copied into the field only on this path.
                    if (portalPage != null && portalPage.contains("witown.com")) {
                        trace.put("portalpage", portalPage);
                        trace.put("portalurl", portalUrl);
                        this.portalPage = portalPage;
                        portalUrl = httpRequester.currentUrl;
                        return 1;
                    }
                    recordPage(portalPage);
                    return 2021;
                }
            }
        }

        // Reached when first200url is empty, has no usable '?', or the get_portal_url.htm reply is
        // empty.
        return 2023;
    }
}
