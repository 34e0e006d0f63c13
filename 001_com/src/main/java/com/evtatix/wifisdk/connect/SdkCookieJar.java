/*
 * OkHttp cookie jar backed by a `PersistentCookieStore` created from the `HttpClient`'s context.
 * Request cookies are looked up in the store by URL, and response cookies are saved one at a time
 * under the response URL.
 */
package com.evtatix.wifisdk.connect;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class SdkCookieJar implements CookieJar {
	final HttpClient httpClient;
	private final PersistentCookieStore cookieStore;
	
	SdkCookieJar(HttpClient httpClient) {
		this.httpClient = httpClient;
		this.cookieStore = new PersistentCookieStore(this.httpClient.context);
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl httpUrl) {
		List<Cookie> cookies = this.cookieStore.get(httpUrl);
		return cookies;
	}

	@Override
	public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
		// A null or empty response list leaves the store untouched.
		if (cookies == null || cookies.size() <= 0) {
			return;
		}
		for (Cookie cookie : cookies) {
			this.cookieStore.saveCookie(httpUrl, cookie);
		}
	}
}
