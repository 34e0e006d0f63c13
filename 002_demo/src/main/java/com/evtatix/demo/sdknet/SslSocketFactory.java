package com.evtatix.demo.sdknet;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The https socket factory of the SDK's HttpClient schemes: TLS whose server chains are checked by
 * TrustAllCertManager (the platform's trust store), with HttpClient's browser-compatible host name
 * check (the org.apache.http of android-all, which the build compiles and runs against).
 */
@SuppressWarnings("deprecation")
public class SslSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

	public SslSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		super(context().getSocketFactory());
	}

	private static SSLContext context() throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new TrustAllCertManager() }, null);
		return context;
	}
}
