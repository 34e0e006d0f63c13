/*
 * Checks server certificates for the SSL context that HttpRequester builds. It rejects an empty
 * chain or auth type, checks the leaf certificate's validity dates, then passes the chain to the
 * platform's default X509 trust manager, which is looked up again on every check. Any failure
 * inside those two steps surfaces as a single CertificateException with a fixed message.
 */
package com.evtatix.wifisdk.sdknet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertValidityTrustManager implements X509TrustManager
{
	final HttpRequester owner;

    CertValidityTrustManager(HttpRequester  owner)
	{
		this.owner = owner;
	}
	
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}
	
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// A null or empty chain or auth type throws IllegalArgumentException before the try block,
		// so it escapes the catch below rather than becoming a CertificateException.
		if (chain == null || chain.length == 0)
		{
			throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
		}
		if (authType == null || authType.length() == 0)
		{
			throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
		}
		
		try
		{
			// checkValidity compares only the leaf at index 0 against the current clock and throws
			// if it is expired or not yet valid.
			chain[0].checkValidity();  // check time
			// verify the chain against the platform's trusted CAs
			systemTrustManager().checkServerTrusted(chain, authType);
		}
		catch (Exception e)
		{
			throw new CertificateException("Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
		}
	}
	
	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	/**
	 * Initialising the default-algorithm factory with a null KeyStore loads the platform's default
	 * trusted CAs. The first X509TrustManager it offers is returned, lookup errors are wrapped,
	 * and a factory without one throws.
	 */
	private static X509TrustManager systemTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}
		throw new CertificateException("No system trust manager");
	}
}
