package com.evtatix.portal;

import com.evtatix.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 网络请求：一次一个GET或POST，跟随跳转；保留最后一次应答的内容、应答所在的地址和服务器设置的Cookie
 * （之后的请求带上）。portal认证和日志上传共用。
 */
public class ServiceClient {

	static String tag = "ServiceClient";

	/** 认证前先请求的检测页：热点的portal在认证前会用自己的页面代替它 */
	static final String CHECK_URL = "http://ping.example/ping/check.html";
	/** 已经能上网时检测页的内容 */
	static final String ONLINE = "{\"result\":\"success\"}";

	private String body = "";
	private String url = "";
	private String cookie = "";

	/**
	 * GET请求，应答200时返回true
	 */
	public boolean get(String address) {
		return request(address, null, null, "utf-8");
	}

	/**
	 * 以charset编码POST数据，应答200时返回true
	 */
	public boolean post(String address, String data, String contentType, String charset) {
		return request(address, data, contentType, charset);
	}

	private boolean request(String address, String data, String contentType, String charset) {
		body = "";
		url = address;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes(charset));
				out.close();
			}
			int code = conn.getResponseCode();
			url = conn.getURL().toString();
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			if (cookies != null) {
				for (String c : cookies) {
					cookie += (cookie.length() > 0 ? "; " : "") + c.split(";")[0];
				}
			}
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				body = read(in, charsetOf(conn.getContentType(), charset));
			}
			Log.d(tag, address + " -> " + code + " " + url);
			return code == 200;
		} catch (IOException e) {
			Log.e(tag, address + ": " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 应答声明的字符集，没有声明时用请求的字符集
	private static String charsetOf(String contentType, String charset) {
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			return contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
		}
		return charset;
	}

	private static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), charset);
	}

	/** 最后一次应答的内容，没有应答时为空串 */
	public String getBody() {
		return body;
	}

	/** 最后一次应答所在的地址（跟随跳转之后） */
	String getUrl() {
		return url;
	}

	String getCookie() {
		return cookie;
	}
}
