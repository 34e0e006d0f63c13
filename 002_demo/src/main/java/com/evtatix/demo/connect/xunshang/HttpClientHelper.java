/*
 * Wraps Apache HttpClient for one-shot GET and POST calls that return the response body as text,
 * or a redirect target instead. Each send method rebuilds the httpClient field through
 * configureClient, can attach a caller's cookie store, and executes the request. After a normal
 * response it stores the client's cookies in the public cookieStore field so the caller can pass
 * them into the next call. The connection manager is shut down in finally. One instance handles
 * one request at a time, because httpClient, getRequest and postRequest are fields that each call
 * replaces.
 */
package com.evtatix.demo.connect.xunshang;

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
import org.apache.http.HttpStatus;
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
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHelper {

	/**
	 * The referenced class has the same simple name, so the tag reads HttpClientHelper.
	 */
	String logTag = com.evtatix.demo.connect.HttpClientHelper.class.getSimpleName();

	HttpGet getRequest = null;
	HttpPost postRequest = null;
	DefaultHttpClient httpClient = null;
	/**
	 * Updated only when a response body is read, not when a redirect target is returned, so it
	 * holds the session from the last completed page.
	 */
	public CookieStore cookieStore = null;
	/**
	 * Set only by sendGetRequest, and only for a response that is not 301 or 302, so after a
	 * redirect chain it holds the URL that finally answered.
	 */
	public String lastUrl = null;

	public int redirectCount = 0;

	/**
	 * Takes everything after the first '=' that follows "charset" in Content-Type, e.g.
	 * "text/html; charset=GBK" gives "GBK"; with no header or no charset part it keeps utf-8.
	 */
	private String getCharset(HttpResponse rsp) {
		String charset = "utf-8";
		Header conentHeader = rsp.getFirstHeader("Content-Type");
		if (conentHeader == null) {
			return charset;
		}
		String ctstr = conentHeader.getValue();
		Log.i(logTag, "解析到的Content-Type=" + ctstr);
		int sidx = ctstr.indexOf("charset");
		if (sidx > -1) {
			int eidx = ctstr.indexOf("=", sidx);
			if (eidx > -1) {
				charset = ctstr.substring(eidx + 1);
			}
		}
		return charset;
	}

	/**
	 * Uses 15-second limits for waiting on a connection, connecting and reading. userAgentType 1
	 * sends a short agent string and any other value a mobile browser string. A failure while
	 * building is only logged, so httpClient keeps whatever value it had before.
	 */
	private void configureClient(int port, boolean followRedirect, int userAgentType) {
		BasicHttpParams params = new BasicHttpParams();
		ConnManagerParams.setTimeout(params, 15000);
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		HttpClientParams.setRedirecting(params, true);
		if(userAgentType == 1){
			Log.i(logTag,"使用userAgent=G3WLAN");
			HttpProtocolParams.setUserAgent(params, "G3WLAN");
		}else{
			Log.i(logTag,"使用userAgent=Mozilla/5.0");
			HttpProtocolParams.setUserAgent(params,
					"Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		}
		HttpProtocolParams.setContentCharset(params, "utf-8");
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", new SslSocketFactory(), 443));
			// Single-connection manager, built fresh per request and shut down by the send
			// method's finally.
			SingleClientConnManager cm = new SingleClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(cm, params);
			// Lets a portal redirect back to an already visited URL instead of failing the request
			// as circular.
			httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			if (followRedirect) {
				httpClient.setRedirectHandler(new PortalRedirectHandler(this));
			}
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * Returns the first Location header of a 302 response. Otherwise it returns the decoded body,
	 * and it returns null on any exception. A 302 without Location, and every other status, falls
	 * through to reading the body.
	 */
	public String sendPostRequest(String req, List<NameValuePair> vls,
			CookieStore cookieStore, boolean automaticRedirect,int userAgentType) {
		Log.e(logTag, "===>>>sendDataPostC==url=0.0==" + req + " data=" + CommonUtils.encrypt(vls.toString(), false));
		DebugLog.logError(logTag, "===>>>sendDataPostC==url=0.0==" + req + " data=" + CommonUtils.encrypt(vls.toString(), false));
		try {
			URI uri = new URI(req);
			configureClient(uri.getPort(), automaticRedirect,userAgentType);
			postRequest = new HttpPost(uri);
			// This parameter hides the field; callers pass helper.cookieStore here to continue the
			// earlier session.
			if (cookieStore != null) {
				Log.i(logTag, "开始设置Cookie");
				httpClient.setCookieStore(cookieStore);
			}
			postRequest.setEntity(new UrlEncodedFormEntity(vls));
			HttpResponse rsp = httpClient.execute(postRequest);

			int statusCode = rsp.getStatusLine().getStatusCode();
			Log.i(logTag,"code="+statusCode);
			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				Header[] headers = rsp.getAllHeaders();
				for (Header e : headers) {
					String name = e.getName();
					String value = e.getValue();
					Log.i(logTag, "name = " + name + "   value = " + value);
					if (name.equalsIgnoreCase("Location")) {
						return value;
					}
				}
			}
			Header[] headers = rsp.getAllHeaders();
			for (Header e : headers) {
				String name = e.getName();
				String value = e.getValue();
				DebugLog.logInfo(logTag, "name = " + name + "   value = " + value);
			}

			String charset = getCharset(rsp);
			Log.i(logTag, "post解析到的charset=" + charset);

			this.cookieStore = httpClient.getCookieStore();

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					rsp.getEntity().getContent(), charset));
			StringBuffer rspBuf = new StringBuffer();
			String line = null;
			// readLine drops line terminators and each line gets "\r\n" back, so a non-empty
			// result always ends with CRLF and an empty body gives "".
			while ((line = rd.readLine()) != null) {
				rspBuf.append(line + "\r\n");
			}

			Log.e(logTag, "===>>>sendDataPostC==rspBuf=" + CommonUtils.encrypt(rspBuf.toString(), false));
			DebugLog.logInfo(logTag, "===>>>sendDataPostC==rspBuf=" + CommonUtils.encrypt(rspBuf.toString(), false));

			return rspBuf.toString();
		} catch (Exception e) {
			Log.i(logTag, "sendDataPostC 报异常了");
			Log.e(logTag, e.toString());
			e.printStackTrace();
			return null;
		} finally {
			// Also runs after the early 302 return, so the connection is released on every path.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * With onlyRedirect, a 301/302 carrying a non-blank Location returns that URL. Without it, the
	 * method recurses on the Location and carries over the cookies this response set. Otherwise
	 * the body is returned, or null on any exception.
	 */
	public String sendGetRequest(String req, CookieStore cookieStore,
			boolean followRedirect, boolean onlyRedirect,int userAgentType) {
		Log.e(logTag, "===>>>sendDataGetC==url=" + req);
		try {
			URI uri = new URI(req);
			configureClient(uri.getPort(), followRedirect,userAgentType);

			getRequest = new HttpGet(uri);
			if (cookieStore != null) {
				Log.i(logTag, "开始设置cookie");
				httpClient.setCookieStore(cookieStore);
			}
			HttpResponse rsp = httpClient.execute(getRequest);

			int statusCode = rsp.getStatusLine().getStatusCode();
			Log.i(logTag,"code="+statusCode);
			if (!(statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY))
				lastUrl = req;

			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_MOVED_PERMANENTLY) {
				String location = null;
				CookieStore cookieStore2 = httpClient.getCookieStore();
				Header[] headers = rsp.getAllHeaders();
				for (Header e : headers) {
					String name = e.getName();
					String value = e.getValue();
					Log.i(logTag, "name = " + name + "   value = " + value);
					// There is no break, so if several Location headers exist the last one wins,
					// unlike the POST path.
					if (name.equalsIgnoreCase("Location")) {
						location = value;
					}
				}


				// without a Location header the response is read like a normal one below
				if (location != null && location.trim().length() > 0) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(
							rsp.getEntity().getContent()));
					StringBuffer rspBuf2 = new StringBuffer();
					String line = null;
					while ((line = rd.readLine()) != null) {
						rspBuf2.append(line + "\r\n");
					}
					Log.e(logTag, "302 页全貌：" + rspBuf2.toString());
					// The redirect body is read with the platform default charset and only logged
					// before this early return.
					if (onlyRedirect) {
						return location;
					}
					// The recursive call replaces httpClient, so this client is shut down first.
					// This frame's finally then acts on whichever client the field holds after the
					// recursion returns.
					httpClient.getConnectionManager().shutdown();
					return sendGetRequest(location, cookieStore2, followRedirect,
							onlyRedirect,userAgentType);
				}
			}

			this.cookieStore = httpClient.getCookieStore();

			Header[] headers = rsp.getAllHeaders();
			for (Header e : headers) {
				String name = e.getName();
				String value = e.getValue();
				Log.i(logTag, "name = " + name + "   value = " + value);
			}
			String charset = getCharset(rsp);
			Log.i(logTag, "get解析到的charset=" + charset);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					rsp.getEntity().getContent(), charset));
			StringBuffer rspBuf = new StringBuffer();
			String line = null;
			while ((line = rd.readLine()) != null) {
				rspBuf.append(line + "\r\n");
			}
			Log.e(logTag, "===>>>sendDataGetC==rspBuf=" + rspBuf.toString());

			return rspBuf.toString();
		} catch (Exception e) {
			Log.i(logTag, "这里报异常了");
			e.printStackTrace();
			Log.e(logTag, e.toString());
			return null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
