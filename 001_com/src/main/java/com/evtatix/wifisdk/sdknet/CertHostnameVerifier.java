package com.evtatix.wifisdk.sdknet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Accepts a TLS session only when the server certificate names the host that was asked for.
 */
class CertHostnameVerifier implements HostnameVerifier {
	final HttpRequester owner;

	CertHostnameVerifier(HttpRequester owner) {
		this.owner = owner;
	}

	@Override
	public boolean verify(String host, SSLSession session) {
		return OkHostnameVerifier.INSTANCE.verify(host, session);
	}
}
