/*
 * Implements an X509 trust manager whose client and server checks return without throwing, so any
 * certificate chain passes, and which reports no accepted issuers.
 */
package com.evtatix.demo.connect.operate;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager2 implements X509TrustManager {
	/*
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert
	 * .X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] xcs,
			String str) {
	}

	/*
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert
	 * .X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] xcs,
			String str) {
	}

	/*
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Returns null, not an empty array, as the accepted issuer list.
		return null;
	}
}
