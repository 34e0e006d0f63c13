/*
 * Wraps the Apache HttpClient to send form POSTs and GETs to portal pages and return the response
 * body as text. Every send rebuilds a fresh client through configureClient and shuts its
 * connection manager down in finally, so no connection stays open between calls on one instance.
 * After a call, the public cookieStore and redirectUrl fields hold state the caller can reuse, for
 * example by passing cookieStore into the next request. Exceptions are logged and turned into a
 * null return.
 */
package com.evtatix.demo.connect;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.sdknet.SslSocketFactory;
import com.evtatix.demo.tools.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public class HttpClientHelper {

	String tag = HttpClientHelper.class.getSimpleName();
	/**
	 * Holds the latest request; each send call overwrites it.
	 */
	HttpGet getRequest = null;
	HttpPost postRequest = null;

	/**
	 * Replaced on every configureClient call; the finally blocks shut down whichever client is
	 * current at that moment.
	 */
	DefaultHttpClient httpClient = null;

	/**
	 * Cookies from the last response whose body was read; set only after a non-redirect response.
	 */
	public CookieStore cookieStore = null;
	/**
	 * Set by sendGet to the URL that answered without a 301 or 302; sendPost leaves it unchanged.
	 */
	public String redirectUrl = null;
	public int statusCode = 0;

	
	/**
	 * Takes the text after the first '=' that follows "charset" in Content-Type, so "text/html;
	 * charset=GBK" gives "GBK". With no header, no "charset" token or no '=', it keeps "utf-8".
	 * Everything after the '=' is taken, so any trailing parameters stay in the result.
	 */
	private String getCharset(HttpResponse response) {
		String charset = "utf-8";

		Header header = response.getFirstHeader("Content-Type");
		if (header == null) {
			return charset;
		}
		String content = header.getValue();
		Log.i(tag, "Content-Type=" + content);

		int begin = content.indexOf("charset");
		if (begin > -1) {
			int end = content.indexOf("=", begin);
			if (end > -1) {
				charset = content.substring(end + 1);
			}
		}

		return charset;
	}

	/**
	 * Builds a new DefaultHttpClient with connection-manager, connect and socket timeouts of 15000
	 * ms, and allows circular redirects. httpAgent 1 selects the "G3WLAN" user agent; any other
	 * value selects a mobile browser string. The scheme ports are fixed at 80 for http and 443 for
	 * https.
	 */
	private void configureClient(int port, boolean followRedirects, int httpAgent) {
		HttpParams params = new BasicHttpParams();

		ConnManagerParams.setTimeout(params, 15000);
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);

		HttpClientParams.setRedirecting(params, true);

		if (httpAgent == 1) {
			Log.i(tag, "Agent=1");
			HttpProtocolParams.setUserAgent(params, "G3WLAN");
		} else {
			Log.i(tag, "Agent=0");
			HttpProtocolParams
					.setUserAgent(
							params,
							"Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		}

		// 设置字符集
		HttpProtocolParams.setContentCharset(params, "utf-8");

		// If building the registry or client throws, the exception is only logged and httpClient
		// keeps its previous value, or null on first use. The caller's execute then lands in its
		// own catch.
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					new SslSocketFactory(), 443));

			SingleClientConnManager tsccm = new SingleClientConnManager(params,schemeRegistry);
			httpClient = new DefaultHttpClient(tsccm,params);		
			httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			// When followRedirects is false, the client keeps its default redirect handling. When
			// it is true, an HttpRedirectHandler is installed and given this helper instance.
			if (followRedirects)
				httpClient.setRedirectHandler(new HttpRedirectHandler(this));
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * 通过POST提交数据并返回页面内容
	 * 
	 * @param url 地址
	 * @param data 数据集
	 * @param cookieStore cookie
	 * @param followRedirects 是否跟踪页面转跳
	 * @return 页面数据
	 */
	public String sendPost(String url, List<NameValuePair> data, CookieStore cookieStore, boolean followRedirects, int httpAgent) {
		Log.e(tag, "===>>>sendDataPostC==url=0.0==" + url + " data="
				+ CommonUtils.encrypt(data.toString(), false));
		DebugLog.logError(tag, "===>>>sendDataPostC==url=0.0==" + url
				+ " data=" + data.toString());

		try {
			URI uri = new URI(url);
			configureClient(uri.getPort(), followRedirects, httpAgent);

			postRequest = new HttpPost(uri);

			// 将cookie设进http
			if (cookieStore != null) {
				Log.i(tag, "Set Cookie");
				httpClient.setCookieStore(cookieStore);
			}

			HttpEntity httpentity = new UrlEncodedFormEntity(data);
			postRequest.setEntity(httpentity);

			HttpResponse response = httpClient.execute(postRequest);
			int code = response.getStatusLine().getStatusCode();
			Log.i(tag, "code=" + code);

			// A 302 returns the Location header value instead of a body, so the caller gets a URL
			// rather than page content. Other codes, including 301, and a 302 without Location
			// fall through to reading the body.
			if (code == 302) {
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					String name = header.getName();
					String value = header.getValue();

					Log.i(tag, CommonUtils.encrypt(
							"name = " + name + "   " + "value = " + value,
							false));
					if (name.equalsIgnoreCase("Location")) {
						return value;
					}
				}
			}

			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				String name = header.getName();
				String value = header.getValue();

				DebugLog.logInfo(tag, "name = " + name + "   " + "value = "
						+ value);
			}

			String charset = getCharset(response);
			Log.i(tag, "Get charset=" + charset);

			// Captured after the redirect check so the caller can pass these cookies into the next
			// request.
			this.cookieStore = httpClient.getCookieStore();
			InputStream inn = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inn, charset));
			StringBuffer rspBuf = new StringBuffer();
			String line;
			// readLine strips line terminators, so each line is re-joined with "\r\n" and the
			// returned text always ends in a line break.
			while ((line = reader.readLine()) != null)
				rspBuf.append(line + "\r\n");

			Log.e(tag, "===>>>sendDataPostC==rspBuf="
					+ CommonUtils.encrypt(rspBuf.toString(), false));
			DebugLog.logInfo(tag,
					"===>>>sendDataPostC==rspBuf=" + rspBuf.toString());

			return rspBuf.toString();
		} catch (Exception e) {
			Log.i(tag, "sendDataPostC 报异常了");
			Log.e(tag, e.toString());
			e.printStackTrace();
		} finally {
			// Also runs after a return inside try, so the client is released on every path.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * 通过GET提交数据并返回页面数据
	 * 
	 * @param url 地址
	 * @param cookieStore cookie
	 * @param followRedirects 是否跟踪页面转跳
	 * @return 页面数据
	 */
	public String sendGet(String url, CookieStore cookieStore, boolean followRedirects, int httpAgent) {
		Log.e(tag, "===>>>sendDataGetC==url=" + url);

		try {
			URI uri = new URI(url);

			// 配置HttpClient
			configureClient(uri.getPort(), followRedirects, httpAgent);

			// 创建请求
			getRequest = new HttpGet(uri);
			// A supplied store replaces the client's own, so cookies collected on earlier hops are
			// sent with this request.
			if (cookieStore != null) {
				Log.i(tag, "set cookie");
				httpClient.setCookieStore(cookieStore);
			}

			HttpResponse response = httpClient.execute(getRequest);

			int code = response.getStatusLine().getStatusCode();
			Log.i(tag, "code=" + code);

			// 若页面是302跳转或者301跳转
			if (code == 302 || code == 301) {
				String location = null;

				// Read before shutdown so cookies set by the redirect response carry into the next
				// hop.
				CookieStore tempCookieStore = httpClient.getCookieStore();
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					
					String name = header.getName();
					String value = header.getValue();

					if (name.equalsIgnoreCase("Location")) {
						// 保存跳转的url
						location = value;

						Log.i(tag, CommonUtils.encrypt("name = " + name + "   "
								+ "value = " + value, false));
					}
				}

				if (location != null && location.trim().length() > 0) {
					InputStream inn = response.getEntity().getContent();
					// Uses the default charset because this body is only logged.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inn));
					StringBuffer rspBuf = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null)
						rspBuf.append(line + "\r\n");

					Log.e(tag, "All 302 ："
							+ CommonUtils.encrypt(rspBuf.toString(), false));
					httpClient.getConnectionManager().shutdown();
					return sendGet(location, tempCookieStore, followRedirects, httpAgent);
				}
			} else {
				// After recursion, this holds the last hop, the URL that answered with a real
				// page.
				redirectUrl = url;
			}

			this.cookieStore = httpClient.getCookieStore();
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				String name = header.getName();
				String value = header.getValue();

				Log.i(tag, CommonUtils.encrypt("name = " + name + "   "
						+ "value = " + value, false));
			}

			String charset = getCharset(response);
			Log.i(tag, "Get charset=" + charset);

			InputStream inn = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inn, charset));
			StringBuffer rspBuf = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null)
				rspBuf.append(line + "\r\n");

			Log.e(tag, "===>>>sendDataGetC==rspBuf="
					+ CommonUtils.encrypt(rspBuf.toString(), false));

			return rspBuf.toString();
		} catch (Exception e) {
			Log.i(tag, "这里报异常了");
			e.printStackTrace();
			Log.e(tag, e.toString());
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}

		return null;
	}
}
