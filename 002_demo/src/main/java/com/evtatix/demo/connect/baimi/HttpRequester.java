/*
 * Wraps Apache HttpClient for one request at a time. Each sendGet or sendPost builds a fresh
 * client through configureClient, runs the request, and shuts the connection manager down in
 * finally. A 302 reply yields the value of its Location header instead of a body. A 200 reply
 * yields the body with its lines joined by CRLF. Any other status, or any exception, yields null.
 * The request and client fields are replaced on every call, so one instance serves one request at
 * a time.
 */
package com.evtatix.demo.connect.baimi;

import com.evtatix.demo.tools.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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

public class HttpRequester {

	private String logTag = HttpRequester.class.getSimpleName();

	private HttpGet getRequest = null;

	private HttpPost postRequest = null;

	/**
	 * Replaced on each call by configureClient and shut down when that call ends.
	 */
	private DefaultHttpClient httpClient = null;
	
	
	/**
	 * Sets 15-second pool, connect and socket timeouts, a fixed mobile user agent and the UTF-8
	 * charset. Only the plain http scheme on port 80 is registered.
	 */
	private void configureClient(int port, boolean autoRediret) {
		BasicHttpParams locHttpParams = new BasicHttpParams();
		int locConnectionTimeoutMs = 15000;

		// Sets the timeout in milliseconds used when retrieving a connection from the ClientConnectionManager.
		ConnManagerParams.setTimeout(locHttpParams, locConnectionTimeoutMs);
		// Set the timeout in milliseconds until a connection is established. 
		HttpConnectionParams.setConnectionTimeout(locHttpParams, 15000);
		// Set the default socket timeout (SO_TIMEOUT) 
		HttpConnectionParams.setSoTimeout(locHttpParams, 15000 );
		// Follow redirects automatically.
		HttpClientParams.setRedirecting(locHttpParams, true);
		
		HttpProtocolParams.setUserAgent(locHttpParams, "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		
		HttpProtocolParams.setContentCharset(locHttpParams, "utf-8");

		try {
			SchemeRegistry SchemeRegistry = new SchemeRegistry();
			SchemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));

			SingleClientConnManager mgr = new SingleClientConnManager(locHttpParams, SchemeRegistry);
			httpClient = new DefaultHttpClient(mgr, locHttpParams);
			// Lets redirect chains that revisit the same URL go on instead of failing.
			httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			// The package's RedirectHandler is given this instance.
			if (autoRediret) {
				httpClient.setRedirectHandler(new RedirectHandler(this));
			}
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * Form-encodes params and reads the reply body as UTF-8. The result follows the class rules
	 * for 302, 200 and other statuses.
	 */
	public String sendPost(String url, List<NameValuePair> params, boolean autoRediret) {
		String rspBuf = null;
		Log.e(logTag, "===>>>sendDataPostC==url=0.0==" + url + " data=" + params);

		try {
			URI requestAddr = new URI(url);
			configureClient(requestAddr.getPort(), autoRediret);
			postRequest = new HttpPost(requestAddr);
			UrlEncodedFormEntity urlEncodedFormEntity=new UrlEncodedFormEntity(params);
			postRequest.setEntity(urlEncodedFormEntity);
			HttpResponse rsp = httpClient.execute(postRequest);
			int statusCode = rsp.getStatusLine().getStatusCode();
			// Returning here still runs finally, so the client is shut down.
			if (statusCode == 302) {
				for (Header header : rsp.getAllHeaders()) {
					String name = header.getName();
					String value = header.getValue();
					Log.i(logTag, "name="+name+"     value="+value);
					if (name.equalsIgnoreCase("Location")) {
						return value;
					}
				}
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					rsp.getEntity().getContent(), "utf-8"));
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\r\n");
			}
			rspBuf = sb.toString();
			Log.e(logTag, "===>>>sendDataPostC==rspBuf=" + rspBuf);

			// The body is read for every status other than 302 but returned only for 200.
			if (statusCode == 200) {
				return rspBuf;
			}

		} catch (Exception e) {
			Log.e(logTag, e.toString());
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return null;

	}

	/**
	 * Same flow as sendPost but with no body. The reply is read with the platform's default
	 * charset rather than UTF-8.
	 */
	public String sendGet(String url, boolean autoRediret) {
		String rspBuf = null;

		Log.e(logTag, "===>>>sendDataGetC==url=" + url);
		try {
			URI requestAddr = new URI(url);
			configureClient(requestAddr.getPort(), autoRediret);
			getRequest = new HttpGet(requestAddr);

			HttpResponse rsp = httpClient.execute(getRequest);
			int statusCode = rsp.getStatusLine().getStatusCode();
			Log.i(logTag, "code=" + statusCode);
			if (statusCode == 302) {
				for (Header header : rsp.getAllHeaders()) {
					String name = header.getName();
					String value = header.getValue();
					Log.i(logTag, "name="+name+"     value="+value);
					if (name.equalsIgnoreCase("Location")) {
						return value;
					}
				}
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					rsp.getEntity().getContent()));
			String line = "";
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\r\n");
			}
			rspBuf = sb.toString();
			Log.e(logTag, "===>>>sendDataGetC==rspBuf=" + rspBuf.toString());

			if (statusCode == 200) {
				return rspBuf.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, e.toString());
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return null;

	}
}
