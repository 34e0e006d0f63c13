package com.evtatix.demo.connect.xunshang;

import com.evtatix.demo.connect.HttpRedirectHandler;

/**
 * Attached when HttpClientHelper is asked to track redirects: the client then follows none itself, so
 * HttpClientHelper sees each 301/302 and reads its Location (following it by hand or handing it back).
 */
class PortalRedirectHandler extends HttpRedirectHandler {

	PortalRedirectHandler(HttpClientHelper owner) {
		super(owner);
	}
}
