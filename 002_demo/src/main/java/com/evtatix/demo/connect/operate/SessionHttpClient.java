/*
 * Runs form requests through Apache HttpClient with a caller-chosen charset and user agent,
 * keeping a session cookie between calls. sendGet stores the body and records the JSESSIONID= or
 * PHPSESSID= piece of a Set-Cookie header in cookie; sendPost sends that value back as a Cookie
 * header, so a GET that opens the session should come before the POSTs that need it. Each call
 * builds a fresh client in setupClient and shuts its connection manager down in finally. Bodies
 * keep their line structure, with each line ending in CRLF.
 */
package com.evtatix.demo.connect.operate;

import android.net.http.AndroidHttpClient;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.sdknet.SslSocketFactory;
import com.evtatix.demo.tools.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class SessionHttpClient {
	public static final String JSESSIONID_PREFIX = "JSESSIONID=";
	public static final String PHPSESSID_PREFIX = "PHPSESSID=";
	String tag = "G3WLANHttp";
	private String cookie = null;
	private String responseBody = null;
	HttpGet getRequest = null;
	HttpPost postRequest = null;
	HttpClient httpClient = null;
	AndroidHttpClient androidClient = null;

	/**
	 * Builds a client with 15-second timeouts that follows redirects even when they are circular,
	 * using the caller's agent and charset; if construction throws, httpClient keeps its earlier
	 * value.
	 */
	private void setupClient(boolean isHttps, int port, String charset,
			String agent) {
		BasicHttpParams mHttpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(mHttpParameters,
				15000);
		HttpConnectionParams.setSoTimeout(mHttpParameters, 15000);
		ConnManagerParams.setTimeout(mHttpParameters, 15000L);
		HttpClientParams.setRedirecting(mHttpParameters, true);
		HttpProtocolParams.setUserAgent(mHttpParameters, agent);
		HttpProtocolParams.setContentCharset(mHttpParameters, charset);
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", new SslSocketFactory(),
					443));
			SingleClientConnManager mgr = new SingleClientConnManager(
					mHttpParameters, schemeRegistry);
			httpClient = new DefaultHttpClient(mgr, mHttpParameters);
			httpClient.getParams().setParameter(
					"http.protocol.allow-circular-redirects", true);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public boolean sendGet(boolean isHttps, String url, String charset,
			String agent) {
		DebugLog.logError(tag, "===>>>sendDataGetC==url=" + url);
		try {
			URI uri = new URI(url);
			setupClient(isHttps, uri.getPort(), charset, agent);
			getRequest = new HttpGet(uri);
			BufferedReader br;
			HttpResponse response = httpClient.execute(getRequest);
			br = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent(), charset));
			StringBuffer rspBuf = new StringBuffer();
			String line;
			setResponseBody("");
			while ((line = br.readLine()) != null) {
				// Lines "a" and "b" are stored as "a\r\nb\r\n", so a non-empty body always ends
				// with CRLF.
				rspBuf.append(line).append("\r\n");// 加上换行符
			}
			// The body is logged twice: once passed through CommonUtils.encrypt, and once as plain
			// text through DebugLog.
			Log.e(tag, "===>>>sendDataGetC==rspBuf="
					+ CommonUtils.encrypt(rspBuf.toString(),false));
			DebugLog.logError(tag, "===>>>sendDataGetC==rspBuf="
					+ rspBuf.toString());
			setResponseBody(rspBuf.toString());
			// Only the final response's headers are examined; if none matches, cookie keeps
			// whatever value it had before.
			Header[] headers = response.getHeaders("Set-Cookie");
			for (Header head : headers) {
				if (head.getName().equalsIgnoreCase("Set-Cookie")) {
					// For "JSESSIONID=abc; Path=/" the pieces are "JSESSIONID=abc" and " Path=/";
					// the first trimmed piece with either prefix is stored and the rest of that
					// header is skipped, while a later matching header overwrites it.
					String[] values = head.getValue().split(";");
					for (String value : values) {
						if (value.trim().startsWith(JSESSIONID_PREFIX)
								|| value.trim().startsWith(PHPSESSID_PREFIX)) {
							setCookie(value.trim());
							break;
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return false;
	}

	/**
	 * The logging below runs before the try block, so a null data list throws NullPointerException
	 * to the caller at data.toString() instead of returning false.
	 */
	public boolean sendPost(boolean isHttps, String url,
			List<NameValuePair> data, String charset, String agent) {
		Log.e(tag, "===>>>sendDataPostC==url=0.0==url="
				+ CommonUtils.encrypt(url,false));
		DebugLog.logError(tag, "===>>>sendDataPostC==url=0.0==url=" + url);
		Log.e(tag, "===>>>sendDataPostC==url=0.0==data="
				+ CommonUtils.encrypt(data.toString(),false));
		DebugLog.logError(tag, "===>>>sendDataPostC==url=0.0==data=" + data);
		try {
			URI uri = new URI(url);
			setupClient(isHttps, uri.getPort(), charset, agent);
			postRequest = new HttpPost(uri);
			// add Cookie property
			if (null != getCookie() && !getCookie().equals("")) {
				postRequest.addHeader("Cookie", getCookie());
			}
			// Form fields are encoded in the same charset that is used to decode the response.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, charset);
			postRequest.setEntity(entity);
			BufferedReader br;
			HttpResponse response = httpClient.execute(postRequest);
			br = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent(), charset));
			StringBuffer rspBuf = new StringBuffer();
			String line;
			setResponseBody("");
			while ((line = br.readLine()) != null) {
				rspBuf.append(line).append("\r\n");// 加上换行符
			}
			Log.e(tag, "===>>>sendDataPostC==rspBuf="
					+ CommonUtils.encrypt(rspBuf.toString(),false));
			DebugLog.logError(tag, "===>>>sendDataPostC==rspBuf="
					+ rspBuf.toString());
			// Set-Cookie headers of the POST response are not read, so cookie stays as the last
			// GET left it.
			setResponseBody(rspBuf.toString());

			return true;
		} catch (Exception e) {
			Log.e(tag, e.toString());
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return false;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

}
