/*
 * Logs the device in to a captive portal as a fixed guest user and later logs it out, using one
 * HttpClient created in the constructor and shared by every call. bindAccounts first requests a
 * ping page; if the reply is not the success JSON, it looks for a META refresh or a jump address
 * built from the page's last input. It then requests that address, posts the guest credentials,
 * follows the refresh on the reply, and checks connectivity with a separate HttpRequester.
 * extractJumpUrl reads requester.lastUrl, so it must run right after the request whose page it
 * parses. logout requests two fixed pages and judges the result only by the second.
 */
package com.evtatix.wifisdk.connect.amwifigo;

import android.content.Context;

import com.evtatix.wifisdk.common.SdkUtils;
import com.evtatix.wifisdk.connect.ConnectApi;
import com.evtatix.wifisdk.connect.HttpClient;
import com.evtatix.demo.sdkEntity.ClientAccount;
import com.evtatix.wifisdk.sdknet.HttpRequester;
import com.evtatix.wifisdk.tools.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * WiFiGo登录认证实现。
 */
public class AmWifiGoAuthenticator implements ConnectApi {

    private boolean authenticated = false;
    private String logTag = "WiFiGoAuthentiction";

    /**
     * Shared by every request in this class; its lastUrl is read after each get to learn which
     * address the page came from.
     */
    private HttpClient requester = null;

    public AmWifiGoAuthenticator(Context context){
        requester = new HttpClient(context);
    }

    /* 以访客账号POST登录 */
    private String postGuestLogin(HttpClient client) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user", "wifigoportal@-Android");
        params.put("password", "wifigo");
        return client.post("http://securelogin.arubanetworks.com/cgi-bin/login", client.buildFormBody(params), 0);
    }

    /* 解析页面中META refresh标签里的跳转地址 */
    private String extractRefreshUrl(String sHtml) {
        if (null == sHtml || sHtml.length() <= 0)
            return null;
        Document doc = Jsoup.parse(sHtml);
        // Only the first META tag whose http-equiv is refresh is used. Its address is everything
        // from the first "http" in content, and an empty string comes back when content holds no
        // "http".
        Elements metas = doc.select("META");
        int count = metas.size();
        for(int i=0;i<count;i++){
            Element meta = metas.get(i);
            String sHttpClient_equiv = meta.attr("http-equiv");
            if (sHttpClient_equiv.equalsIgnoreCase("refresh")) {
                String sContent = meta.attr("content");
                Log.i(logTag, "content=" + sContent);
                String url = "";
                if (sContent.contains("http")) {
                    int k = sContent.indexOf("http");
                    url = sContent.substring(k);
                }
                Log.i(logTag, "url=" + url);
                return url;
            }
        }
        return null;
    }

    /** 用页面中最后一个input的value拼接来源地址的主机部分，得到跳转地址 */
    private String extractJumpUrl(String httpRefreer, String sHtml) {
        String refreshStr = null;
        if (sHtml == null)
            return null;
        Document doc = Jsoup.parse(sHtml);
        Elements inputs = doc.select("input");
        if(null == inputs || inputs.size() <= 0)
            return null;

        String sportStr = null;
        // Only the value of the last input on the page survives this loop. Jsoup returns an empty
        // string for a missing attribute, so after the loop sportStr is never null.
        for(Element input : inputs){
            sportStr = input.attr("value");
        }
        Log.i(logTag, "sport = " + sportStr);
        String jumpUrl = null;
        if (sportStr != null && httpRefreer != null && httpRefreer.startsWith("http") == true) {
            int index = httpRefreer.indexOf("/", 9);
            if (index != -1) {
                jumpUrl = httpRefreer.substring(0, index) + sportStr;
                Log.i(logTag, "jumpUrl = " + jumpUrl);
            }
        }
        if (jumpUrl != null) {
            return jumpUrl;
        } else {
            return refreshStr;
        }
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public int logout(Context context) {
        String offLine = requester.get("http://login.wifi.gov.mo/logout.php", 0);
        String jumpUrl = extractJumpUrl(requester.lastUrl, offLine);
        if (jumpUrl != null) {
            Log.i(logTag, "inputJumpUrl=" + jumpUrl);
        }
        String sOffLine = requester.get("http://login.wifi.gov.mo/en/logout_success.php", 0);
        // Returns 1006 when the second logout page returns any body, and 2052 when it returns
        // null.
        if (null != sOffLine) {
            return 1006;
        }
        return 2052;
    }

    @Override
    public int bindAccounts(Context context, String imei, List<ClientAccount> accountList) {
        String query = requester.get("http://ping.wifiin.cn/ping/check.html", 0);
        if (query != null) {
            // A trimmed reply equal to the success JSON (case ignored) means the device is already
            // online.
            if (query != null && query.trim().equalsIgnoreCase("{\"result\":\"success\"}")) {
                return 1005;
            }
            // A META refresh in the ping page wins. If the refresh page is fetched, the jump
            // address comes from that page and its final URL; if that fetch fails, jumpUrl stays
            // the refresh address.
            String refreshUrl = extractRefreshUrl(query);
            String jumpUrl = refreshUrl;
            if (refreshUrl != null) {
                String refreshPage = requester.get(refreshUrl, 0);
                if (refreshPage != null)
                    jumpUrl = extractJumpUrl(requester.lastUrl, refreshPage);
            } else {
                jumpUrl = extractJumpUrl(requester.lastUrl, query);
            }
            if (jumpUrl != null) {
                // The jump page is requested but its body is never read, because query is replaced
                // by the login reply on the next line.
                query = requester.get(jumpUrl, 0);
                // 这个是post形式的登录
                query = postGuestLogin(requester);
                if (null != query) {
                    String welcomeUrl = extractRefreshUrl(query);
                    Log.i(logTag, "解析到的欢迎页地址：" + welcomeUrl);

                    query = requester.get(welcomeUrl, 0);
                    //******************************校验是否登陆********************************
                    HttpRequester checkrequester = new HttpRequester();
                    // Login counts only when the separate connectivity check returns a positive
                    // value; a missing or non-refresh welcome page does not change this.
                    int i = checkrequester.isNetworkConnected();
                    if (i > 0) {
                        Log.i(logTag, "认证后验证网络成功");
                        return 1005;
                    }
                    return 2024;
                } else {
                    return 2022;
                }
            } else {
                // With no jump target, the ping page is stored through saveLoginPortalInfo
                // together with the imei argument, and 2021 is returned.
                SdkUtils.saveLoginPortalInfo(context, query, imei, "brower");
                return 2021;
            }
        }
        return 2023;
    }

    @Override
    public boolean isLoggedIn() {
        return authenticated;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

}
