/*
 * Runs the app's HTTP requests and its internet reachability check. Each synchronized request
 * method first calls one of the two init methods. Those shut down the previous client's connection
 * manager and build a fresh single-connection HttpClient with automatic redirects turned off, so
 * the shared httpClient field serves only the call that just built it. The POST methods return the
 * response body, or an empty string on failure. The GET probes follow 302 responses themselves by
 * recursing on the Location header, then shut the client down. A static ssid and status code let a
 * background check started by testNetWorkConn report its outcome to any caller.
 */
package com.evtatix.net;

import android.content.Context;

import com.evtatix.common.util.Log;
import com.evtatix.demo.sdknet.SslSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接类
 */
public class NetWorkConnect {

	static String tag = "NetWorkConnect";
	/**
	 * Every request method replaces this client. The methods that use it are synchronized on this
	 * instance, so one call's client is not shut down by another call's init.
	 */
	HttpClient httpClient = null;

	// 初始化HttpClient连接
	private void initHttpC(boolean isTimeout, int apn) {
		// Releases the connection held by the previous call's manager before the field is
		// replaced.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		BasicHttpParams params = new BasicHttpParams();
		// Connect and read timeouts are both 5 seconds here, half the 10 seconds used by
		// initHttpCWithHeader.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		// Redirects are left to the caller, which is why getRspCode and getRspCode2 handle 302
		// themselves.
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Plain sockets serve port 80 and the project's SslSocketFactory serves 443 when a URI
			// gives no port.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					new SslSocketFactory(), 443));
			SingleClientConnManager mgr = new SingleClientConnManager(params,
					schemeRegistry);
			// If building fails, the error is only logged and httpClient keeps its previous value,
			// which may be null. Callers wrap execute in a catch for Exception.
			httpClient = new DefaultHttpClient(mgr, params);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}


	// 初始化HttpClient连接
	private void initHttpCWithHeader(boolean isTimeout, int apn) {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		BasicHttpParams params = new BasicHttpParams();
		// Same build as initHttpC but with 10 second connect and read timeouts.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams
				.setUserAgent(
						params,
						"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5");
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					new SslSocketFactory(), 443));
			SingleClientConnManager mgr = new SingleClientConnManager(params,
					schemeRegistry);
			httpClient = new DefaultHttpClient(mgr, params);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
	}

	/**
	 * 接口名字:sendDataPostWithHeader 接口功能描述:将请求体 post 到request 中
	 * 
	 * 函数的参数描述: request,请求的url post,要post的请求体
	 * 
	 * 返回函数的描述: 服务器返回数据，出错时返回空字符串
	 */
	public synchronized String sendDataPostWithHeader(boolean isTimeout, String request,
										 String post) {
		Log.e(tag, "sendDataPost params==" + post);
		Log.e("send post url:", request);
		String ret = "";
		try {
			// A malformed URL or a null post ends in the catch, so the method returns the empty
			// string set above.
			URI uri = new URI(request);
			// getPort gives -1 when the URL omits the port; the registry's default ports then
			// apply.
			int apn = uri.getPort();
			initHttpCWithHeader(isTimeout, apn);
			HttpPost httpPost = new HttpPost(uri);
			// An empty post sends a POST with no body. getBytes encodes with the platform default
			// charset.
			if (post.length() > 0)
				httpPost.setEntity(new ByteArrayEntity(post.toString()
						.getBytes()));
			HttpResponse hr = httpClient.execute(httpPost);
			Log.e(tag, "httpPost" + httpPost.toString());
			// EntityUtils decodes with the charset the response names, falling back to ISO-8859-1
			// when none is given. sendDataPost instead always decodes as UTF-8 through
			// readResponse.
			String str = EntityUtils.toString(hr.getEntity());
			Log.d(tag, str.toString());
			ret = str.toString();
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return ret;
	}

	/**
	 * Copies the whole entity body through a 1 KB buffer and decodes it as UTF-8, whatever charset
	 * the response declares. A read returning 0 ends the loop, as -1 does. Both streams are closed
	 * in finally, and IO errors pass to the caller.
	 */
	private String readResponse(HttpResponse hr)
			throws UnsupportedEncodingException, IOException {
		InputStream is = null;
		HttpEntity he = hr.getEntity();
		ByteArrayOutputStream swapStream = null;
		try {
			is = he.getContent();
			swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
			int rc = 0;
			while ((rc = is.read(buff)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			return new String(swapStream.toByteArray(), "UTF-8");
		} finally {
			if (is != null) {
				is.close();
			}
			if (swapStream != null) {
				swapStream.close();
			}
		}
	}

	/**
	 * Same flow as sendDataPostWithHeader but with 5 second timeouts and UTF-8 decoding; any
	 * failure yields the empty string.
	 */
	public synchronized String sendDataPost(boolean isTimeout, String request, String post) {
		Log.e(tag, "sendDataPost params==" + post);
		Log.e("send post url:", request);
		String ret = "";
		try {
			URI uri = new URI(request);
			int apn = uri.getPort();
			initHttpC(isTimeout, apn);
			HttpPost httpPost = new HttpPost(uri);
			if (post.length() > 0)
				httpPost.setEntity(new ByteArrayEntity(post.toString()
						.getBytes()));
			HttpResponse hr = httpClient.execute(httpPost);
			ret = readResponse(hr);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return ret;
	}

	// 发送Get请求
	public URLConnection sendGetRequest(String url) {
		Log.i(tag, "sendGetRequest  URL:" + url);

		HttpURLConnection conn = null;
		try {
			URL connDst = new URL(url);
			conn = (HttpURLConnection) connDst.openConnection();
			conn.setRequestMethod("GET");
			// getResponseCode forces the request to be sent, so the returned connection already
			// holds the response. A failure is only printed. The result is then null for a bad or
			// non-HTTP URL, or an opened connection whose request failed.
			conn.getResponseCode();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return conn;
	}

	/**
	 * 接口名字:getRspCode 接口功能描述: 函数的参数描述:checkContent为假时返回服务器返回码
	 * checkContent为真时检查内容，内容匹配返回200，否则返回-1
	 * 
	 * 返回函数的描述: 出错时返回-1，302时跟随重定向
	 */
	public synchronized int getRspCode(String url, Boolean checkContent){
		// -1 covers every error and, in content mode, pages that lack all of the markers.
		int rspCode = -1;
		String contentStr = "";
		try {
			URI uri = new URI(url);
			initHttpC(false, uri.getPort());
			// These 2 second timeouts are attached to the request and take precedence over the
			// client's 5 second ones for this probe.
			BasicHttpParams params=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 2000);
			HttpConnectionParams.setSoTimeout(params, 2000);
			HttpGet get = new HttpGet(uri);
			get.setParams(params);
			HttpResponse hr = httpClient.execute(get);
			contentStr = EntityUtils.toString(hr.getEntity());
			int statusCode = hr.getStatusLine().getStatusCode();

			// Only 302 is followed; other 3xx codes come back as plain status codes. The loop
			// takes the first Location header. A 302 with no Location falls through, and with
			// checkContent false it returns 302.
			if (statusCode == 302) {
				Header[] headers = hr.getHeaders("location");
				if (headers != null && headers.length > 0) {
					String redirectUrl = null;
					for (int i = 0; i < headers.length; i++) {
						redirectUrl = headers[i].getValue();
						break;
					}
					return getRspCode(redirectUrl, checkContent);
				}
			}

			// In content mode the status is ignored, so a 200 page without one of the three
			// markers still gives -1. A null checkContent throws on unboxing, which also gives -1.
			if (checkContent) {
				if (contentStr != null) {
					if (contentStr.contains("m.baidu.com/news")
							|| contentStr.contains("百度")
							|| contentStr.contains("news.baidu.com")) {
						rspCode = 200;
					}
				}
			} else {
				rspCode = statusCode;
			}
		} catch (UnknownHostException e) {
			Log.e(tag, e.toString());
		} catch (Exception e) {
			Log.e(tag, e.toString());
		} finally {
			// Runs on every outcome, including the recursive return. After a redirect, each level
			// shuts down the client built by the innermost call.
			httpClient.getConnectionManager().shutdown();
		}
		return rspCode;
	}

	/*
	 * 接口名字:testNetWorkConn() ；testWifiName:String 接口功能描述:在后台线程中检查wifi信号是否为可上网状态
	 */
	public void testNetWorkConn(String testWifiName,
								Context context) {

		// Acts only while the static ssid is null, so later calls are ignored until something
		// resets ssid. The status is reset to 0 before the check thread starts.
		if (ssid == null) {
			ssid = testWifiName;

			setNetStatus(0);

			// NetCheckTask receives this instance and the context and runs off the calling thread.
			Thread testNetWorkThread = new Thread(new NetCheckTask(this,
					context));
			testNetWorkThread.start();
		}
	}

	static String ssid = null;
	/**
	 * Static, so all instances and the check thread read and write one shared value.
	 */
	private static int networkStatus = 0;// (0:初始状态,1:上网成功;2:上网验证;3:无法上网;4:上网错误；5:免费上网成功；6：上网密码错误)

	public static void setNetStatus(int status) {
		networkStatus = status;
	}

	public static int getNetStatus() {
		return networkStatus;
	}

	/**
	 * 获取返回内容的方法，会跟随302重定向，出错时返回null
	 */
	public synchronized String getRspCode2(String request) {

		try {

			URI uri = new URI(request);
			initHttpC(false, uri.getPort());
			BasicHttpParams params=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpGet get = new HttpGet(uri);
			HttpResponse hr = httpClient.execute(get);
			int rspCode = hr.getStatusLine().getStatusCode();
			// On a 302 it scans every header for Location, ignoring case, and returns the
			// redirected body. A 302 without a Location returns its own body.
			if (rspCode == 302) {
				Header[] headers = hr.getAllHeaders();
				for (int i = 0, len = headers.length; i < len; ++i) {
					Header header = headers[i];
					String name = header.getName();
					String value = header.getValue();
					if (name.equalsIgnoreCase("Location")) {
						return getRspCode2(value);
					}
				}
			}
			// Any other status, including errors such as 404, returns its body, so callers judge
			// success by content rather than by code.
			return EntityUtils.toString(hr.getEntity());
		} catch (Exception e) {
			Log.e(tag, "Check Net false:(Error)" + e.toString());
			// A failure is signalled by null, never by an empty string, and isNetWorkConn checks
			// for null before matching.
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns 1 when the first probe page contains one of its three markers. Otherwise it tries
	 * the second probe and returns 1 only if that body contains the expected domain string.
	 * Anything else gives 0, including both probes failing. Each probe follows 302s through
	 * getRspCode2.
	 */
	public int isNetWorkConn() {
		String responseStr = getRspCode2("http://www.baidu.com");
		if (responseStr != null && (responseStr.contains("m.baidu.com/news")
				|| responseStr.contains("百度")
				|| responseStr.contains("news.baidu.com"))) {
			return 1;
		} else {
			responseStr = getRspCode2("http://www.bing.com");
			if (responseStr != null && responseStr.contains("microsoft.com")) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
