package com.evtatix.demo.connect.soso;

import com.evtatix.demo.connect.HttpRedirectHandler;

/**
 * Attached when SoSoHttpClient is asked to track redirects: the client then follows none itself, so
 * SoSoHttpClient sees each 301/302 and reads its Location (following it by hand or handing it back).
 */
class SoSoRedirectHandler extends HttpRedirectHandler {

	SoSoRedirectHandler(SoSoHttpClient owner) {
		super(owner);
	}
}
