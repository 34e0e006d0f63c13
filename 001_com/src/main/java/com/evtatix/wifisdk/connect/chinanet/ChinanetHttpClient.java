/*
 * Sends synchronous GET and POST requests through an OkHttpClient with redirects turned off, so a
 * 3xx Location header reaches the caller inside HttpResponse instead of being followed. When
 * hasRefresh is set, doRequest follows a META refresh or a window.location.href script in the body
 * itself by calling itself with a GET. visitedUrls is cleared by each public get or post and
 * filled by every GET, which stops a chain from revisiting an address. Cookies for the session are
 * handled by a SessionCookieJar bound to this instance.
 */
package com.evtatix.wifisdk.connect.chinanet;

import com.evtatix.demo.common.DebugLog;
import com.evtatix.wifisdk.connect.PageParser;
import com.evtatix.wifisdk.tools.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HttpClient，发送同步网络请求，内置CookieJar。
 *
 * <p>目前没有代理支持。
 */
public class ChinanetHttpClient {

    // 页面中以脚本window.location.href跳转的地址
    private static final Pattern scriptRedirectPattern = Pattern.compile("[.\n]*<script .+?>\\S*\\s*window.location.href =\"(.+?)\";\\s*\\S*</script>");
    private static String logTag = "PublicHttpClient2";
    /**
     * Set before each request, follow-ups included, so after a followed chain it holds the last
     * address requested.
     */
    private String lastUrl = "";
    private String userAgent;
    /**
     * This value, not userAgent, is sent as the User-Agent header.
     */
    private String networkAgent;
    private OkHttpClient httpClient = null;
    // 本次请求链中已访问过的GET地址
    private final Set<String> visitedUrls = new HashSet<String>();


    /**
     * 构造函数。
     */
    public ChinanetHttpClient() {
        userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29V) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.105 Mobile Safari/537.36";
        networkAgent = "CDMA+WLAN";

        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            httpClient = clientBuilder.retryOnConnectionFailure(true)
                    .followSslRedirects(false)//不允许重定向
                    .followRedirects(false).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                    .cookieJar(new SessionCookieJar(this)).build();

        } catch (Exception e) {
            // Any failure while building the client is rethrown unchecked, so the constructor
            // never leaves httpClient null.
            throw new RuntimeException(e);
        }
    }

    /* 执行请求，method为1=Get,2=Post；hasRefresh时跟随页面中的跳转 */
    private HttpResponse doRequest(int method, String url, FormBody formBody, boolean hasRefresh) {
        HttpResponse httpResponse = null;
        Log.e(logTag, "url = " + url + "   requeseType = " + method);

        Request.Builder requestBuilder = new Request.Builder();
        // 1 is GET and 2 is POST; any other code returns null without sending anything.
        if (2 == method) {
            requestBuilder.post(formBody);
        } else if (1 != method) {// 暂时不支持任何其他请求方式
            Log.e(logTag, "doHttpRequest : Invalid method(1=Get,2=Post).");
            return httpResponse;
        }

        // Removing the header before adding it leaves exactly one User-Agent value.
        Request request = requestBuilder.removeHeader("User-Agent")
                .addHeader("User-Agent", networkAgent)
                .url(url).build();

        try {
            // lastUrl changes even when the call then fails. Only GET addresses are recorded as
            // visited.
            lastUrl = url;
            if (1 == method) {
                visitedUrls.add(url);
            }
            Response response = httpClient.newCall(request).execute();
            if (null != response) {
                int status = response.code();
                // The whole body is read here, which uses up the response body; later code works
                // only with this string.
                String body = response.body().string();
                String location = response.header("Location");
                Log.i(logTag, "响应码是：" + status);
                Log.i(logTag, "location：" + location);
                Log.i(logTag, "响应内容是：" + body);
                httpResponse = new HttpResponse(this, status, location, body);
                if (hasRefresh) {
                    Log.i(logTag, "============0============");
                    // A META refresh is tried before the script pattern, and it must be absolute
                    // and not yet visited to be followed.
                    String refreshUrl = PageParser.findMetaRefresh(url, body);
                    Log.i(logTag, "refreshJumpUrl = " + refreshUrl);
                    if (null != refreshUrl && refreshUrl.startsWith("http") && !visitedUrls.contains(refreshUrl)) {
                        // The follow-up result replaces this response. If the follow-up throws
                        // IOException, null is returned, not this page.
                        return doRequest(1, refreshUrl, null, hasRefresh);
                    } else if (null != body && body.length() > 10) {
                        Matcher matcher = scriptRedirectPattern.matcher(body);
                        if (matcher.find()) {
                            String movedUrl = matcher.group(1);
                            Log.i(logTag, "group = " + movedUrl);
                            HttpUrl movedHttpUrl = request.url().resolve(movedUrl);
                            if (null != movedHttpUrl && !visitedUrls.contains(movedHttpUrl.toString())) {
                                return doRequest(1, movedHttpUrl.toString(), null, hasRefresh);
                            }
                        }
                    }
                }
            }
            Log.i(logTag, "============1============");
        } catch (IOException e) {
            Log.i(logTag, "doHttpRequest failed." + e.toString());
            e.printStackTrace();
        }
        return httpResponse;
    }

    /* 由参数Map生成表单 */
    public static FormBody buildFormBody(Map<String, String> parasMap) {
        // Fields are added in the map's iteration order, one field per key.
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : parasMap.keySet()) {
            DebugLog.logDebug(logTag, "key = " + key);
            formBuilder.add(key, parasMap.get(key));
        }
        return formBuilder.build();
    }

    /**
     * Http POST请求，form形式，参数在form中。
     */
    public HttpResponse post(String url, FormBody formBody, boolean bRefresh) {
        // Clearing at each public call keeps addresses visited by an earlier call from blocking
        // this call's refresh chain.
        visitedUrls.clear();
        return doRequest(2, url, formBody, bRefresh);
    }

    /**
     * Http GET请求。
     */
    public HttpResponse get(String url, boolean bRefresh) {
        visitedUrls.clear();
        return doRequest(1, url, null, bRefresh);
    }

    public String getLastUrl() {
        return lastUrl;
    }

}
