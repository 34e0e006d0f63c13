package com.evtatix.portal;

import com.evtatix.common.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 中国移动(CMCC, CMCC-EDU)的portal认证：先请求检测页，热点的portal用它的登录页代替；把账号填进登录表单的第一个
 * 文本框、密码填进密码框，其余字段原样，按charset编码提交。登录页不再出现时认证成功，应答页里的下线链接
 * 是下线地址，表单的其余字段是下线请求（调用者加上USER）。
 *
 * login的结果：1 认证成功，2 检测页直接应答（已经可以上网），-1 代替检测页的页面里没有登录表单，
 * -2 账号被拒（登录表单又出现），-3 没有应答。
 */
public class CmccHelper {

	String tag = "CmccHelper";

	/** portal最后一次的应答 */
	public ServiceClient response = new ServiceClient();

	private String charset = "GB2312";
	private String logoutUrl = "";
	private String reqKey = "";

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * @param pwdType 密码类型；这里的portal只收账号的固定密码（0），测试界面也只发这一种
	 */
	public int login(String user, String password, int pwdType) {
		logoutUrl = "";
		reqKey = "";
		if (!response.get(ServiceClient.CHECK_URL)) {
			return -3;
		}
		if (ServiceClient.ONLINE.equals(response.getBody().trim())) {
			return 2;
		}
		Element form = loginForm(response.getBody());
		if (form == null) {
			return -1;
		}
		String pageUrl = response.getUrl();
		StringBuilder sent = new StringBuilder();
		StringBuilder others = new StringBuilder();
		boolean userSet = false;
		try {
			for (Element input : form.select("input[name]")) {
				String type = input.attr("type").toLowerCase();
				String value = input.attr("value");
				if (type.equals("password")) {
					value = password;
				} else if (!userSet && (type.length() == 0 || type.equals("text"))) {
					value = user;
					userSet = true;
				} else {
					append(others, input.attr("name"), value);
				}
				append(sent, input.attr("name"), value);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
			return -3;
		}
		if (!response.post(resolve(form.attr("action"), pageUrl), sent.toString(),
				"application/x-www-form-urlencoded; charset=" + charset, charset)) {
			return -3;
		}
		if (loginForm(response.getBody()) != null) {
			return -2;
		}
		reqKey = others.toString();
		logoutUrl = findLogoutUrl(response.getBody(), response.getUrl());
		Log.d(tag, "login " + user + ", logout " + logoutUrl);
		return 1;
	}

	/**
	 * 把下线请求POST到下线地址，portal应答时返回true
	 */
	public boolean logoff(String url, String req) {
		if (url == null || url.length() == 0) {
			return false;
		}
		return response.post(url, req == null ? "" : req,
				"application/x-www-form-urlencoded; charset=" + charset, charset);
	}

	private void append(StringBuilder params, String name, String value)
			throws UnsupportedEncodingException {
		if (params.length() > 0) {
			params.append("&");
		}
		params.append(URLEncoder.encode(name, charset)).append("=")
				.append(URLEncoder.encode(value, charset));
	}

	// 带密码框的表单
	private static Element loginForm(String page) {
		for (Element form : Jsoup.parse(page).select("form")) {
			if (!form.select("input[type=password]").isEmpty()) {
				return form;
			}
		}
		return null;
	}

	// 页面里第一个地址含logout或logoff的链接或表单
	private static String findLogoutUrl(String page, String pageUrl) {
		for (Element e : Jsoup.parse(page).select("a[href], form[action]")) {
			String url = e.hasAttr("href") ? e.attr("href") : e.attr("action");
			if (url.toLowerCase().contains("logout") || url.toLowerCase().contains("logoff")) {
				return resolve(url, pageUrl);
			}
		}
		return "";
	}

	private static String resolve(String url, String pageUrl) {
		try {
			return new URL(new URL(pageUrl), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	/** 下线地址 */
	public String getUrl() {
		return logoutUrl;
	}

	/** 下线请求：登录表单中账号和密码以外的字段 */
	public String getReqKey() {
		return reqKey;
	}

	public String getCookie() {
		return response.getCookie();
	}
}
