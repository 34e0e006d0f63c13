package com.evtatix.wifisdk.connect;

import android.content.Context;

import com.evtatix.wifisdk.tools.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The portal client of the business hotspot logins. Cookies are kept per host across instances
 * (PersistentCookieStore), portal certificates are only checked for their dates, and every request
 * returns the page text, or null when the request fails. The int argument picks the user agent:
 * 1 sends "G3WLAN", anything else a phone browser's. Redirects are followed unless a call passes
 * false; lastUrl (also currentUrl and baseUrl) is then the address the page finally came from.
 * The portal classes call the same requests under several names.
 */
public class HttpClient {

	private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static String logTag = "HttpClient";

	public Context context;
	public String lastUrl = null;
	public String currentUrl = null;
	public String baseUrl = null;

	private String userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29V) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.105 Mobile Safari/537.36";
	private OkHttpClient client;

	public HttpClient(Context context) {
		this.context = context;
		try {
			CertValidityTrustManager trustManager = new CertValidityTrustManager(this);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
			client = new OkHttpClient.Builder()
					.sslSocketFactory(sslContext.getSocketFactory(), trustManager)
					.hostnameVerifier(new AcceptAllHostnameVerifier(this))
					.cookieJar(new SdkCookieJar(this))
					.retryOnConnectionFailure(true)
					.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.build();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/* 执行请求：body为空时GET，否则POST；headers可为空 */
	private String execute(String url, RequestBody body, Map<String, String> headers, boolean followRedirects, int userAgentType) {
		String html = null;
		try {
			Request.Builder builder = new Request.Builder().url(url)
					.header("User-Agent", userAgentType == 1 ? "G3WLAN" : userAgent);
			if (headers != null) {
				for (String name : headers.keySet()) {
					builder.header(name, headers.get(name));
				}
			}
			if (body != null) {
				builder.post(body);
			}
			OkHttpClient call = client.newBuilder().followRedirects(followRedirects)
					.followSslRedirects(followRedirects).build();
			Response response = call.newCall(builder.build()).execute();
			lastUrl = response.request().url().toString();
			currentUrl = lastUrl;
			baseUrl = lastUrl;
			html = response.body().string();
			Log.i(logTag, "code = " + response.code() + "  url = " + lastUrl);
		} catch (IOException e) {
			Log.e(logTag, "IOException = " + e.toString());
		} catch (IllegalArgumentException e) {
			Log.e(logTag, "bad url = " + url);
		}
		return html;
	}

	public String get(String url, int userAgentType) {
		return execute(url, null, null, true, userAgentType);
	}

	public String get(String url, boolean followRedirects, int userAgentType) {
		return execute(url, null, null, followRedirects, userAgentType);
	}

	public String fetch(String url, int userAgentType) {
		return get(url, userAgentType);
	}

	public String fetch(String url, boolean followRedirects, int userAgentType) {
		return get(url, followRedirects, userAgentType);
	}

	public String fetchUrl(String url, int userAgentType) {
		return get(url, userAgentType);
	}

	public String doGet(String url, int userAgentType) {
		return get(url, userAgentType);
	}

	public String request(String url, int userAgentType) {
		return get(url, userAgentType);
	}

	public String request(String url, boolean followRedirects, int userAgentType) {
		return get(url, followRedirects, userAgentType);
	}

	public String requestHtml(String url, boolean followRedirects, int userAgentType) {
		return get(url, followRedirects, userAgentType);
	}

	public String request(String url, Map<String, String> headers, boolean followRedirects, int userAgentType) {
		return execute(url, null, headers, followRedirects, userAgentType);
	}

	public String requestHtmlWithHeaders(String url, Map<String, String> headers, boolean followRedirects, int userAgentType) {
		return execute(url, null, headers, followRedirects, userAgentType);
	}

	/**
	 * GET with the query appended: "http://a/b" and "x=1" ask for "http://a/b?x=1".
	 */
	public String request(String url, String query, int userAgentType) {
		return get(url + (url.contains("?") ? "&" : "?") + query, userAgentType);
	}

	/**
	 * POST of a url-encoded form body such as encodeParams gives.
	 */
	public String post(String url, String formBody, int userAgentType) {
		return execute(url, RequestBody.create(FORM_TYPE, formBody), null, true, userAgentType);
	}

	public String post(String url, FormBody formBody, int userAgentType) {
		return execute(url, formBody, null, true, userAgentType);
	}

	public String postParams(String url, String formBody, int userAgentType) {
		return post(url, formBody, userAgentType);
	}

	/**
	 * Sends the form up to three times, until a page comes back.
	 */
	public String postDataWithRetry(String url, String formBody, int userAgentType) {
		String html = null;
		for (int i = 0; i < 3 && html == null; i++) {
			html = post(url, formBody, userAgentType);
		}
		return html;
	}

	/**
	 * POST of a JSON text.
	 */
	public String postData(String url, String json) {
		return execute(url, RequestBody.create(JSON_TYPE, json), null, true, 0);
	}

	public String post(String url, String json) {
		return postData(url, json);
	}

	public FormBody buildFormBody(Map<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		for (String key : params.keySet()) {
			builder.add(key, params.get(key) == null ? "" : params.get(key));
		}
		return builder.build();
	}

	/**
	 * The map as "a=1&b=2", each value url-encoded in UTF-8 (a null value as "").
	 */
	public String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = params.get(key);
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			}
		} catch (IOException e) {
			Log.e(logTag, e.toString());
		}
		return sb.toString();
	}

	public String buildParams(Map<String, String> params) {
		return encodeParams(params);
	}

	public String buildQuery(Map<String, String> params) {
		return encodeParams(params);
	}
}
