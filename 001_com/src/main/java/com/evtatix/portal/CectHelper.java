package com.evtatix.portal;

import com.evtatix.common.util.Log;
import com.evtatix.wifisdk.connect.chinanet.ChinaNetMessageParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 中国电信(ChinaNet)的portal认证，WISPr：检测页被网关的跳转消息（类型100）代替，消息里有登录地址；把账号和
 * 密码POST过去，登录应答（120）的代码为50时认证成功，应答里的下线地址放在url。下线请求该地址，下线应答
 * （130）的代码为150时成功。
 *
 * login的结果：1 认证成功，2 检测页直接应答（已经可以上网），-1 页面里没有WISPr跳转消息，-2 账号被拒，
 * -3 没有应答。
 */
public class CectHelper {

	String tag = "CectHelper";

	public String url = "";

	private ServiceClient client = new ServiceClient();

	public int login(String user, String password) {
		url = "";
		if (!client.get(ServiceClient.CHECK_URL)) {
			return -3;
		}
		if (ServiceClient.ONLINE.equals(client.getBody().trim())) {
			return 2;
		}
		ChinaNetMessageParser redirect = message(client.getBody());
		if (redirect == null || redirect.getType() != 100 || redirect.getLoginUrl() == null) {
			return -1;
		}
		try {
			if (!client.post(redirect.getLoginUrl(), "UserName=" + URLEncoder.encode(user, "utf-8")
					+ "&Password=" + URLEncoder.encode(password, "utf-8"),
					"application/x-www-form-urlencoded; charset=utf-8", "utf-8")) {
				return -3;
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
			return -3;
		}
		ChinaNetMessageParser reply = message(client.getBody());
		if (reply == null || reply.getType() != 120 || !reply.isSuccess()) {
			return -2;
		}
		url = reply.getLogoffUrl();
		return 1;
	}

	public boolean logoff(String url) {
		if (url == null || url.length() == 0 || !client.get(url)) {
			return false;
		}
		ChinaNetMessageParser reply = message(client.getBody());
		return reply != null && reply.getType() == 130 && reply.isSuccess();
	}

	// 页面里网关的WISPr消息，没有时为null
	private static ChinaNetMessageParser message(String page) {
		Matcher matcher = Pattern.compile("<\\?xml\\s+[\\s\\S]+?</WISPAccessGatewayParam>").matcher(page);
		return matcher.find() ? new ChinaNetMessageParser(matcher.group()) : null;
	}
}
