/*
 * Provides a hostname verifier that accepts every hostname and session.
 */
package com.evtatix.demo.connect.operate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
