/*
 * Static URL helpers: getHostFromUrl trims a URL down to its scheme and host, and getHostUrl
 * returns the static HOST_URL value.
 */
package com.garnonia.hyperion.core.hfcache.utils;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpHelper {
    private static final String TAG = HttpHelper.class.getSimpleName();
    private static String HOST_URL = "";

    public static String getHostUrl() {
        return HOST_URL;
    }

    /**
     * The string is parsed with java.net.URL, so any port, path and query are dropped; a malformed
     * string is logged and null is returned.
     */
    public static String getHostFromUrl(String url) {
        URL myURL;
        String scheme;
        String host;
        String hostUrl = null;
        try {
            myURL = new URL(url);
            scheme = myURL.getProtocol();
            host = myURL.getHost();
            hostUrl = scheme + "://" + host;
        } catch (MalformedURLException e) {
            HFLogger.e(TAG, e.getMessage());
        }
        return hostUrl;
    }
}
