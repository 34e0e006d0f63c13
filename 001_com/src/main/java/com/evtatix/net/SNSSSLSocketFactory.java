package com.evtatix.net;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The https scheme of NetWorkConnect's HttpClient: the system's TLS, trusting what the system
 * trusts.
 */
class SNSSSLSocketFactory extends SSLSocketFactory {

	SNSSSLSocketFactory() throws NoSuchAlgorithmException {
		super(SSLContext.getDefault().getSocketFactory());
	}
}
