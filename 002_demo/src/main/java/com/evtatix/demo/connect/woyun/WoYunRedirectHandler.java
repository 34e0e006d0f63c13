package com.evtatix.demo.connect.woyun;

import com.evtatix.demo.connect.HttpRedirectHandler;

/**
 * Attached when WoYunHttpClient is asked to track redirects: the client then follows none itself, so
 * WoYunHttpClient sees each 301/302 and reads its Location (following it by hand or handing it back).
 */
class WoYunRedirectHandler extends HttpRedirectHandler {

	WoYunRedirectHandler(WoYunHttpClient owner) {
		super(owner);
	}
}
