package com.evtatix.wifisdk.connect.chinanet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the gateway's cookies for as long as its ChinanetHttpClient lives, by host; a cookie
 * replaces an earlier one of the same name.
 */
class SessionCookieJar implements CookieJar {
    final ChinanetHttpClient client;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<String, Map<String, Cookie>>();

    SessionCookieJar(ChinanetHttpClient client) {
        this.client = client;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            Map<String, Cookie> hostCookies = cookies.get(cookie.domain());
            if (hostCookies == null) {
                hostCookies = new HashMap<String, Cookie>();
                cookies.put(cookie.domain(), hostCookies);
            }
            hostCookies.put(cookie.name(), cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        for (Map<String, Cookie> hostCookies : cookies.values()) {
            for (Cookie cookie : hostCookies.values()) {
                if (cookie.matches(url) && cookie.expiresAt() >= System.currentTimeMillis()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
