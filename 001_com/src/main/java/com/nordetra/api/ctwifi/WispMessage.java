package com.nordetra.api.ctwifi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One WISPr message of the access gateway (the XML in WISPAccessGatewayParam): a Redirect (type
 * 100) with the LoginURL, an AuthenticationReply (120) with the LogoffURL, a LogoffReply (130).
 * Response code 50 is a successful login, 150 a successful logoff.
 */
class WispMessage {
	private final String xml;

	WispMessage(String xml) {
		this.xml = xml == null ? "" : xml;
	}

	private String value(String name) {
		Matcher m = Pattern.compile("<" + name + ">\\s*(.*?)\\s*</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).replace("&amp;", "&") : null;
	}

	private int number(String name) {
		try {
			return Integer.parseInt(value(name));
		} catch (Exception e) {
			return -1;
		}
	}

	int getMessageType() {
		return number("MessageType");
	}

	int getResponseCode() {
		return number("ResponseCode");
	}

	boolean isSuccess() {
		int code = getResponseCode();
		return code == 50 || code == 150;
	}

	String getLoginUrl() {
		return value("LoginURL");
	}

	String getLogoffUrl() {
		return value("LogoffURL");
	}
}
