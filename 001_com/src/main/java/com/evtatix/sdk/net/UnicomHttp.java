/*
 * Sends plain HttpURLConnection requests to a login portal, keeping the current connection in
 * httpConn and the last reply body in response, so one instance serves one request at a time.
 * initHttpConn sets every connection up with 6-second timeouts, a form content type, a fixed
 * User-Agent and manual redirects; each request method then follows up to five 302 Location hops
 * with GET. sendDataGet also records host, wordbookUrl and basename from the final hop,
 * sendDataPost calls it to probe connectivity after certain errors, and getOpenLocationWordbook
 * turns a portal's option list into a JSON map.
 */
package com.evtatix.sdk.net;

import com.evtatix.common.util.Log;
import com.evtatix.sdk.util.LinkWifiinJsonUtils;
import com.evtatix.tools.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UnicomHttp {
	/**
	 * Replaced by every initHttpConn call, including each redirect hop, so it always points at the
	 * latest hop.
	 */
	private HttpURLConnection httpConn;
	String tag = "UnicomHttp";
	/**
	 * Reset to null when a request starts and filled with the 200 body, each line ending in
	 * "\r\n"; sendDataPost may instead set it to the error text.
	 */
	private String response = null;
	public String host = null;// 登录地址
	/**
	 * Upper bound on 302 hops followed per request.
	 */
	private int retryTime = 5;
	public String basename = null;
	public String wordbookUrl = null;
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public UnicomHttp() {
	}

	/**
	 * A failure here is only logged, so httpConn still holds the earlier connection, or null on
	 * the first call, when the caller continues.
	 */
	private void initHttpConn(boolean isHttps, String url) {
		try {

			if (isHttps) {
				httpConn = (HttpsURLConnection) new URL(url).openConnection();
			} else {
				httpConn = (HttpURLConnection) new URL(url).openConnection();
			}

			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setReadTimeout(6000);
			httpConn.setConnectTimeout(6000);
			httpConn.setRequestProperty("Accept-Charset", "UTF-8");
			httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpConn.setRequestProperty("User-Agent", "Chinaunicom /1.0 (Wlan Client;iOS4.1)");
			// Redirects are turned off so the loops can see each 302 themselves, read its Location
			// and switch to GET.
			httpConn.setInstanceFollowRedirects(false);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
		}
	}

	public boolean sendDataPost(boolean isHttps, String url, String postData) {
		boolean result = true;
		int i = 0;
		try {
			initHttpConn(isHttps, url);
			httpConn.setRequestMethod("POST");
			httpConn.connect();
			DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
			out.write(postData.getBytes());
			out.flush();
			out.close();

			response = null;
			int rspCode = httpConn.getResponseCode();
			Log.e(tag, "--联通code==" + rspCode);
			// i is always 0 here, so this branch always runs.
			if (i < retryTime) {
				int retryCount = 0;
				// Only 302 is followed; a 301 or 303 ends the loop and the method returns false.
				while ((rspCode != 200) && (rspCode == 302) && (retryCount < retryTime)) {
					String location = httpConn.getHeaderField("Location");
					retryCount++;
					Log.i(tag, retryCount + "SendDataPost():rspCode=" + rspCode + " location=" + location);

					httpConn.disconnect();

					initHttpConn(false, location);
					// Each hop is fetched with GET and no body, whatever the first request was.
					httpConn.setDoOutput(false);
					httpConn.setRequestMethod("GET");
					httpConn.connect();

					rspCode = httpConn.getResponseCode();
				}
				if (rspCode == 200) {
					BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
					StringBuffer buf = new StringBuffer();
					String line = null;
					response = "";
					while ((line = in.readLine()) != null) {
						buf.append(line).append("\r\n");
					}

					Log.e(tag, "===>>>sendDataPost==" + buf.toString());
					response = buf.toString();

					in.close();
					httpConn.getInputStream().close();
					httpConn.disconnect();
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
			for (StackTraceElement element : e.getStackTrace()) {
				Log.e(tag, element.toString());
			}
			try {
				// A null message, or one without either phrase, is an ordinary failure.
				if (e.getMessage() == null || ((e.getMessage().indexOf("I/O error during system call") == -1) && (e.getMessage().indexOf("Connection timed out") == -1))) {
					result = false;
				} else {
					// This probe overwrites response, host and wordbookUrl on this instance.
					if (sendDataGet(false, "http://www.baidu.com")) {
						if ((response != null) && (response.indexOf("http://news.baidu.com") != -1)) {
							result = false;
						} else {
							response = "I/O error during system call";
							result = true;
						}
					} else {
						result = true;
						response = "I/O error during system call";
					}
				}
			} catch (Exception e1) {
				Log.e(tag, e1.toString());
				result = false;
			}

		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return result;
	}

	public boolean sendDataGet(boolean isHttps, String url) {

		boolean result = false;
		
		try {
			initHttpConn(isHttps, url);
			httpConn.setDoOutput(false);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = null;
			int rspCode = httpConn.getResponseCode();

			if (0 < retryTime) {
				int retryCount = 0;
				while ((rspCode != 200) && (rspCode == 302) && (retryCount < retryTime)) {
					String location = httpConn.getHeaderField("Location");
					retryCount++;
					// basename is the text between "#?" and the next "=", so "#?name=value" gives
					// "name"; a hop without that pattern keeps the earlier value.
					if (location.indexOf("#?") > 0 && location.indexOf("=", location.indexOf("#?")) > 0) {
						basename = location.substring(location.indexOf("#?") + 2, location.indexOf("=", location.indexOf("#?")));
					}
					Log.i(tag, "sendDataGet location=" + location + " basename=" + basename);

					httpConn.disconnect();

					initHttpConn(false, location);
					httpConn.setDoOutput(false);
					httpConn.setRequestMethod("GET");
					httpConn.connect();

					rspCode = httpConn.getResponseCode();
				}
				if (200 == rspCode) {
					int port = -1;

					URL urlss = httpConn.getURL();
					port = urlss.getPort();

					wordbookUrl = urlss.getProtocol() + "://" + urlss.getHost() + ":" + (port == -1 ? urlss.getDefaultPort() : port)
							+ "/index.do" + "?" + "basPushUrl=http://www.baidu.com";

					setHost(urlss.getProtocol() + "://" + urlss.getHost() + ":" + (port == -1 ? urlss.getDefaultPort() : port));
					BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
					StringBuffer buf = new StringBuffer();
					String line = null;
					response = "";
					while ((line = in.readLine()) != null) {
						buf.append(line).append("\r\n");
					}

					Log.e(tag, "===>>>sendDataGet==" + buf.toString());
					response = buf.toString();

					in.close();
					httpConn.getInputStream().close();
					httpConn.disconnect();

					result = true;
				}
			}
		} catch (Exception e) {
			Log.e(tag, "sendDataGet exception: " + e.toString());
			e.printStackTrace();
			for (StackTraceElement element : e.getStackTrace()) {
				Log.e(tag, element.toString());
			}
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 获取开户地
	 */
	public String getOpenLocationWordbook(String url) {
		try {
			initHttpConn(false, url);
			httpConn.setRequestMethod("POST");
			httpConn.connect();

			response = null;
			int rspCode = httpConn.getResponseCode();

			if (0 < retryTime) {
				int retryCount = 0;
				// The post-increment still allows five hops, like the other loops.
				while ((rspCode != 200) && (rspCode == 302) && (retryCount++ < retryTime)) {
					String location = httpConn.getHeaderField("Location");

					httpConn.disconnect();

					initHttpConn(false, location);
					httpConn.setDoOutput(false);
					httpConn.setRequestMethod("GET");
					httpConn.connect();

					rspCode = httpConn.getResponseCode();
				}
				if (200 == rspCode) {
					BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
					StringBuffer buf = new StringBuffer();
					String line = null;
					while ((line = in.readLine()) != null) {
						buf.append(line).append("\r\n");
					}

					// 页面中的开户地格式如：
					// <option value="781 启东市">781 启东市</option>
					String result = buf.toString();
					Log.i(tag, result);
					if (result.contains("<option")) {
						Log.i(tag, "找到带开户地信息的portal页了");
						// The slice runs from the first "<option" to seven characters past the
						// last "option", which ends right after the closing "option>" of the last
						// tag.
						int startNum = result.indexOf("<option");
						int lastNum = result.lastIndexOf("option") + 7;
						result = result.substring(startNum, lastNum);
						result = result.replace("<option value=", "");
						result = result.replace(" selected=\"selected\"", "");
						result = result.replace("\"", "");
						Log.i(tag, result);
						// After the replaces each item reads "code label>label", so splitting on
						// ">" gives the value before and the key after; a repeated label keeps the
						// last value.
						String[] s = result.split("</option>");
						Map<String, String> wordbook = new HashMap<String, String>();
						for (String string : s) {
							String[] str = string.split(">");
							// A piece with no ">" throws ArrayIndexOutOfBoundsException, which the
							// catch below turns into the default wordbook.
							wordbook.put(str[1].trim(), str[0].trim());
						}

						in.close();
						httpConn.getInputStream().close();
						httpConn.disconnect();
						return LinkWifiinJsonUtils.paramMapToJsonString(wordbook);
					} else {
						Log.e(tag, "没有找到带开户地信息的portal页");
					}

					in.close();
					httpConn.getInputStream().close();
					httpConn.disconnect();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "更新开户地字典异常: " + e.toString());
			// This method has no finally, so the connection is closed here on failure.
			if (httpConn != null) {
				httpConn.disconnect();
			}
			e.printStackTrace();
			for (StackTraceElement element : e.getStackTrace()) {
				Log.e(tag, element.toString());
			}
		}
		return Utils.getDefultWordbook();
	}

}
