package com.evtatix.demo.connect.baimi;

import com.evtatix.demo.connect.HttpRedirectHandler;

/**
 * Attached when HttpRequester is asked to track redirects: the client then follows none itself, so
 * HttpRequester sees each 301/302 and reads its Location (following it by hand or handing it back).
 */
class RedirectHandler extends HttpRedirectHandler {

	RedirectHandler(HttpRequester owner) {
		super(owner);
	}
}
