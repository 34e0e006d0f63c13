/*
 * Trust manager that checks only the date validity of the first certificate in the server chain.
 * Client chains are never checked, and no accepted issuers are advertised.
 */
package com.evtatix.wifisdk.connect;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class CertValidityTrustManager implements X509TrustManager {
	final HttpClient httpClient;

	CertValidityTrustManager(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// A null or empty chain, or a null or empty auth type, is rejected with
		// `IllegalArgumentException` before any validity check.
		if (chain == null || chain.length == 0) {
			throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
		}
		if (authType == null || authType.length() == 0) {
			throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
		}
		try {
			// Any failure here, such as an expired or not-yet-valid certificate, becomes a
			// `CertificateException` with a fixed message.
			chain[0].checkValidity();
		} catch (Exception e) {
			throw new CertificateException("Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
