/*
 * Sends GET or form-encoded POST requests through a new Apache HttpClient built for each call, and
 * stores the decoded body for getResponse. Each send method calls configureClient to replace the
 * shared client field, runs the request, and shuts that client's connection manager down in its
 * finally block. A 302 answer is handled by calling sendDataGet again on each Location header. A
 * POST sends the stored cookie first when one is set.
 */
package com.evtatix.demo.connect.operate;

import android.net.http.AndroidHttpClient;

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

public class HttpClientRequester {

	/**
	 * Log tag shared by all error and debug output of this class.
	 */
	private String tag = HttpClientRequester.class.getSimpleName();
	private String cookie = null;
	/**
	 * Body of the last successful request, with CRLF after every line; set by the send methods.
	 */
	private String response = null;
	HttpGet httpGet = null;
	HttpPost httpPost = null;
	HttpClient client = null;
	AndroidHttpClient androidClient = null;
	public final static String JSESSIONID_PREFIX = "JSESSIONID=" ;
	public final static String PHPSESSID_PREFIX = "PHPSESSID=" ;
	
	public HttpClientRequester() {
	}

	/**
	 * Rebuilds the client field on every call, so the send methods must capture it before any
	 * nested call replaces it. Errors are only logged, leaving client as it was before.
	 */
	private void configureClient(boolean isHttps, int port,
			String charset, String userAgent) {
		BasicHttpParams localBasicHttpParams = new BasicHttpParams();
		// The same 10 second limit applies to taking a pooled connection, to connecting, and to
		// each socket read.
		ConnManagerParams.setTimeout(localBasicHttpParams, 10000L);
		HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, 10000);
		HttpConnectionParams.setSoTimeout(localBasicHttpParams, 10000);
		
		HttpClientParams.setRedirecting(localBasicHttpParams, true);
		
		HttpProtocolParams.setUserAgent(localBasicHttpParams, userAgent);
		HttpProtocolParams.setContentCharset(localBasicHttpParams, charset);
		try {
			SchemeRegistry localSchemeRegistry = new SchemeRegistry();
			// Both schemes are always registered with fixed default ports; a port written in the
			// URL still overrides them per request.
			localSchemeRegistry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));

			localSchemeRegistry.register(new Scheme("https", new SslSocketFactory(), 443));
			SingleClientConnManager localSingleClientConnManager = new SingleClientConnManager(
					localBasicHttpParams, localSchemeRegistry);
			client = new DefaultHttpClient(localSingleClientConnManager,
					localBasicHttpParams);
			// Allows a redirect chain to revisit a URL it has already seen.
			client.getParams().setParameter("http.protocol.allow-circular-redirects", true);
		} catch (Exception localException) {
			Log.e(this.tag, localException.toString());
		}
	}

	public String getResponse() {
		return this.response;
	}

	public void setResponse(String paramString) {
		this.response = paramString;
	}

	/**
	 * Returns true once a body has been read into response, or the result of following a 302;
	 * returns false if any exception is thrown, including a bad URL.
	 */
	public boolean sendDataGet(boolean isHttps,
			String url, String charset, String userAgent) {

		DebugLog.logError(tag,
							"===>>>sendDataGetC==url=" + url + "  " + userAgent);
		HttpClient localClient = null;
		try {
			URI localURI = new URI(url);
			int i = localURI.getPort();
			configureClient(isHttps, i, charset, userAgent);
			// Keeps this call's own client, because a redirect below calls sendDataGet again and
			// replaces the client field.
			localClient = client;
			this.httpGet = new HttpGet(localURI);
			HttpResponse localHttpResponse = client.execute(httpGet);
			for (Header cookHeader : localHttpResponse.getAllHeaders()) {
			}
			// For several Location headers each one is fetched in turn, and only the last result
			// is returned; response holds the body of the last fetch that succeeded.
			if (localHttpResponse.getStatusLine().getStatusCode() == 302) {
				Header[] locationInfos = localHttpResponse
						.getHeaders("location");
				if (locationInfos != null && locationInfos.length > 0) {
					boolean redirected = false;
					for (Header locationInfo : locationInfos) {
						redirected = sendDataGet(isHttps,
								locationInfo.getValue(), charset,
								userAgent);
					}
					return redirected;
				}
			}

			// Decodes with the caller's charset and appends CRLF after each line, so a body "a\nb"
			// is stored as "a\r\nb\r\n".
			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localHttpResponse.getEntity()
							.getContent(), charset));
			StringBuffer localStringBuffer = new StringBuffer();
			// Clearing response before reading means a failure during the read leaves "" rather
			// than the previous body.
			setResponse("");
			while (true) {
				String str = localBufferedReader.readLine();
				if (str == null) {
					break;
				}
				localStringBuffer.append(str + "\r\n");
			}
			DebugLog.logError(tag,
								"===>>>sendDataGetC==rspBuf=" + localStringBuffer.toString());
			setResponse(localStringBuffer.toString());
			return true;

		} catch (Exception localException) {
			localException.printStackTrace();
			Log.e(this.tag, localException.toString());

		} finally {
			if (localClient != null) {
				// Closes only the client this call created; nested redirect calls close their own.
				localClient.getConnectionManager().shutdown();
			}
		}
		return false;

	}

	/**
	 * Works like sendDataGet but posts params as a URL-encoded form body; a 302 is followed with
	 * GET requests.
	 */
	public boolean sendDataPost(boolean isHttps, String url,
			List<NameValuePair> params, String charset,
			String userAgent) {

		DebugLog.logError(tag,
							"===>>>sendDataPostC==url=0.0=="
									+ url + "    data=" + params);
		HttpClient localClient = null;
		try {
			URI localURI = new URI(url);
			int i = localURI.getPort();
			configureClient(isHttps, i, charset, userAgent);
			localClient = client;

			this.httpPost = new HttpPost(localURI);

			// The Cookie header is added only when setCookie stored a non-empty value.
			if ((getCookie() != null) && (!getCookie().equals(""))) {
				httpPost.addHeader("Cookie", getCookie());
				
			}
			this.httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse localHttpResponse = client.execute(httpPost);
			for (Header cookHeader : localHttpResponse.getAllHeaders()) {
			}
			if (localHttpResponse.getStatusLine().getStatusCode() == 302) {
				Header[] locationInfos = localHttpResponse
						.getHeaders("location");
				if (locationInfos != null && locationInfos.length > 0) {
					boolean redirected = false;
					for (Header locationInfo : locationInfos) {
						// Redirects after a POST are fetched with GET and without the cookie.
						redirected = sendDataGet(isHttps,
								locationInfo.getValue(), charset,
								userAgent);
					}
					return redirected;
				}
			}

			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(localHttpResponse.getEntity()
							.getContent(), charset));

			StringBuffer localStringBuffer = new StringBuffer();
			setResponse("");
			while (true) {
				String str = localBufferedReader.readLine();
				if (str == null) {
					break;
				}
				localStringBuffer.append(str + "\r\n");
			}
			DebugLog.logError(tag,
								"===>>>sendDataPostC==rspBuf=" + localStringBuffer);
			setResponse(localStringBuffer.toString());
			return true;

		} catch (Exception localException) {

			Log.e(this.tag, localException.toString());
			localException.printStackTrace();
		} finally {

			if (localClient != null) {
				localClient.getConnectionManager().shutdown();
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
