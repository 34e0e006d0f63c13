/*
 * Logs in to a web portal over HttpURLConnection: it posts form data, follows 302 redirects by
 * hand, and keeps the final body. Every method reopens the single shared connection field through
 * openConnection, so calls on one instance must not overlap. sendDataGet also records the portal's
 * base URL, index URL and a name taken from the redirect fragment. fetchOptions scrapes option
 * elements from a page into a name-to-value JSON map, and falls back to CommonUtils.getCityMap
 * when it cannot.
 */
package com.evtatix.demo.connect.operate;

import com.evtatix.demo.common.CommonUtils;
import com.evtatix.demo.common.DebugLog;
import com.evtatix.demo.common.JsonUtils;
import com.evtatix.demo.tools.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PortalConnector {
	/**
	 * Replaced on every openConnection and on every redirect hop; disconnected in each method's
	 * finally block.
	 */
	private HttpURLConnection connection;
	private String tag = PortalConnector.class.getSimpleName();
	private String response = null;
	public String baseUrl = null;
	/**
	 * Highest number of 302 hops a request follows before it gives up.
	 */
	private int maxRedirects = 5;
	/**
	 * Text between "#?" and the following "=" of the last redirect Location that had both.
	 */
	public String baseName = null;
	public String indexUrl = null;

	/**
	 * Exceptions are only logged, so callers go on with whatever connection the field held before.
	 */
	private void openConnection(boolean isHttps, String url) {
		try {
			if (isHttps) {
				URL localURL = new URL(url);
				this.connection = ((HttpsURLConnection) localURL.openConnection());
			} else {
				URL localURL = new URL(url);
				this.connection = ((HttpURLConnection) localURL.openConnection());
			}
			// This is a static setting, so it turns off automatic redirects for every
			// HttpURLConnection created afterwards in the process; the instance call below covers
			// this connection.
			HttpURLConnection.setFollowRedirects(false);
			this.connection.setDoInput(true);
			this.connection.setDoOutput(true);
			this.connection.setReadTimeout(10000);
			this.connection.setConnectTimeout(10000);
			this.connection.setRequestProperty("Accept-Charset", "UTF-8");
			this.connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			this.connection.setRequestProperty("User-Agent", "Chinaunicom /1.0 (Wlan Client;iOS4.1)");
			this.connection.setInstanceFollowRedirects(false);
		} catch (Exception localException) {
			localException.printStackTrace();
			Log.e(this.tag, localException.toString());
		}
	}

	public String getBaseUrl() {
		return this.baseUrl;
	}

	public void setBaseUrl(String paramString) {
		this.baseUrl = paramString;
	}

	/**
	 * Returns true only when a 200 is reached within maxRedirects hops; the 200 also sets baseUrl,
	 * indexUrl and response.
	 */
	public boolean sendDataGet(boolean isHttps, String url) {
		boolean i = false;
		try {
			DebugLog.logInfo(tag,
								"url = " + url);
			openConnection(isHttps, url);
			this.connection.setDoOutput(false);
			this.connection.setRequestMethod("GET");
			this.connection.connect();

			this.response = null;
			int j = this.connection.getResponseCode();
			if (0 < this.maxRedirects) {
				int k = 0;
				while ((j != 200) && (j == 302) && (k < this.maxRedirects)) {
					String location = this.connection.getHeaderField("Location");
					k += 1;
					int login = location.indexOf("#?");
					if (login > 0 && location.indexOf("=", login) > 0) {
						baseName = location.substring(location.indexOf("#?") + 2,
								location.indexOf("=", login));
					}
					DebugLog.logInfo(tag,
										"sendDataGet location=" + location + " basename=" + baseName);
					this.connection.disconnect();
					// Each hop reopens with isHttps false; an https Location still works, since
					// HttpsURLConnection is a subclass of HttpURLConnection.
					openConnection(false, location);
					this.connection.setDoOutput(false);
					this.connection.setRequestMethod("GET");
					this.connection.connect();
					j = this.connection.getResponseCode();
				}
				if (200 == j) {
					URL portal_ip_url = this.connection.getURL();
					int port = portal_ip_url.getPort() == -1 ? portal_ip_url.getDefaultPort() : portal_ip_url.getPort();
					indexUrl = (portal_ip_url.getProtocol() + "://" + portal_ip_url.getHost() + ":"
									+ (port == -1 ? "80" : Integer.valueOf(port)) + "/index.do?basPushUrl=http://www.baidu.com");
					setBaseUrl(portal_ip_url.getProtocol() + "://" + portal_ip_url.getHost() + ":"
										+ (port == -1 ? "80" : Integer.valueOf(port)));
					BufferedReader localBufferedReader = new BufferedReader(
							new InputStreamReader(this.connection.getInputStream(), "UTF-8"));
					StringBuffer localStringBuffer = new StringBuffer();
					setResponse("");
					while (true) {
						String str = localBufferedReader.readLine();
						if (str == null) {
							break;
						}
						localStringBuffer.append(str + "\r\n");
					}
					DebugLog.logError(tag, "===>>>sendDataGet=========================="
							+ localStringBuffer.toString());
					setResponse(localStringBuffer.toString());
					localBufferedReader.close();
					this.connection.getInputStream().close();
					this.connection.disconnect();
					return true;
				}
			}
			return i;
		} catch (Exception localException) {
			Log.e(tag, "sendDataGet exception: " + localException.toString());
			localException.printStackTrace();
		} finally {
			if (this.connection != null) {
				this.connection.disconnect();
			}
		}
		return i;
	}

	/**
	 * Writes outData as the POST body using the platform default charset, then follows up to
	 * maxRedirects 302 hops with GET. Returns true when the final code is 200, and false for any
	 * other code.
	 */
	public boolean sendDataPost(boolean isHttps, String url, String outData) {
		boolean ret = true;
		try {
			DebugLog.logInfo(tag,
								"url = " + url + "  outData=" + outData);
			openConnection(isHttps, url);
			this.connection.setRequestMethod("POST");
			this.connection.connect();

			DataOutputStream localDataOutputStream = new DataOutputStream(
					this.connection.getOutputStream());
			// The body is written after connect and before getResponseCode, which is when the
			// request is actually sent.
			localDataOutputStream.write(outData.getBytes());
			localDataOutputStream.flush();
			localDataOutputStream.close();

			this.response = null;
			int i = this.connection.getResponseCode();
			DebugLog.logError(tag,
								"--联通code==" + i);

			if (0 < this.maxRedirects) {
				int j = 0;
				while ((i != 200) && (i == 302) && (j < this.maxRedirects)) {
					String str = this.connection.getHeaderField("Location");
					j += 1;
					DebugLog.logInfo(tag,
										j + "SendDataPost():rspCode=" + i + " location=" + str);
					this.connection.disconnect();
					openConnection(false, str);
					this.connection.setDoOutput(false);
					this.connection.setRequestMethod("GET");
					this.connection.connect();
					i = this.connection.getResponseCode();
				}
				if (i == 200) {
					BufferedReader localBufferedReader = new BufferedReader(
							new InputStreamReader(this.connection.getInputStream(), "UTF-8"));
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
										"===>>>sendDataPost==" + localStringBuffer.toString());
					setResponse(localStringBuffer.toString());
					localBufferedReader.close();
					this.connection.getInputStream().close();
					this.connection.disconnect();
					return ret;
				}
				return false;
			}
			return false;
		} catch (Exception localException) {
			Log.e(this.tag, localException.toString());
			StackTraceElement[] arrayOfStackTraceElement = localException.getStackTrace();
			int i = arrayOfStackTraceElement.length;
			for (int j = 0; j < i; j++) {
				StackTraceElement localStackTraceElement = arrayOfStackTraceElement[j];
				Log.e(this.tag, localStackTraceElement.toString());
			}
			try {
				if ((localException.getMessage() != null)
						&& ((localException.getMessage().indexOf("I/O error during system call") != -1)
								|| (localException.getMessage().indexOf("Connection timed out") != -1))) {
					if ((sendDataGet(false, "http://www.baidu.com"))
							&& (this.response != null)
							&& (this.response.indexOf("http://news.baidu.com") != -1)) {
						return false;
					} else {
						this.response = "I/O error during system call";
					}
					return ret;
				}
				// Any other exception returns false with response left null.
				return false;
			} catch (Exception retryException) {
				Log.e(this.tag, retryException.toString());
			}
		} finally {
			if (this.connection != null) {
				this.connection.disconnect();
			}
		}
		return false;
	}

	public String getResponse() {
		return this.response;
	}

	public void setResponse(String paramString) {
		this.response = paramString;
	}

	/**
	 * Sends a POST with no body, follows up to maxRedirects 302 hops, and turns the option
	 * elements of the final page into a JSON map of option text to value.
	 */
	public String fetchOptions(String url) {
		try {

			openConnection(false, url);

			connection.setRequestMethod("POST");
			connection.connect();

			response = null;
			int code = connection.getResponseCode();

			int redirects = 0;
			// The post-increment means exactly maxRedirects hops can run, so with 5 the loop stops
			// at the sixth 302.
			while ((code != 200) && (code == 302) && (redirects++ < this.maxRedirects)) {
				String location = connection.getHeaderField("Location");
				connection.disconnect();
				openConnection(false, location);
				connection.setDoOutput(false);
				connection.setRequestMethod("GET");
				connection.connect();
				code = connection.getResponseCode();
			}
			if (200 == code) {
				BufferedReader localBufferedReader = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuffer localStringBuffer = new StringBuffer();
				while (true) {
					String str = localBufferedReader.readLine();
					if (str == null) {
						break;
					}
					localStringBuffer.append(str + "\r\n");
				}
				String html = localStringBuffer.toString();

				if (!html.contains("<option")) {
					localBufferedReader.close();
					return CommonUtils.getCityMap();
				}
				// Adding 7 to the last "option" keeps the closing "option>" of the final
				// "</option>".
				String cities = html.substring(html.indexOf("<option"),
						html.lastIndexOf("option") + 7);

				// For example, <option value="01">Alpha</option> becomes 01>Alpha</option>, and
				// the split then leaves "01>Alpha".
				cities = cities.replace("<option value=", "").replace(" selected=\"selected\"", "")
						.replace("\"", "");
				String[] city_all = cities.split("</option>");

				Map<String, String> citymap = new HashMap<String, String>();
				for (String city : city_all) {

					String[] tmp = city.split(">");

					// The entry maps the trimmed text to the trimmed value, and a repeated text
					// keeps the later value. A piece with no ">" throws, and the catch then
					// returns the fallback map.
					citymap.put(tmp[1].trim(), tmp[0].trim());
				}
				localBufferedReader.close();
				connection.getInputStream().close();
				connection.disconnect();

				return JsonUtils.mapToJson(citymap);

			}
		} catch (Exception localException) {

			localException.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached after a non-200 final code or any exception.
		return CommonUtils.getCityMap();
	}
}
