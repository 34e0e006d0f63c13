/*
 * Hostname verifier that accepts every host for every session, returning true without reading
 * either argument.
 */
package com.evtatix.wifisdk.connect;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
	final HttpClient httpClient;

	AcceptAllHostnameVerifier(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	@Override
	public boolean verify(String host, SSLSession session) {
		return true;
	}
}
