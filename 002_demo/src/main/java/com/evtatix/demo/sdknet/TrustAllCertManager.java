/*
 * Looks up the platform's default X509 trust manager once, at construction, and forwards every
 * client check, server check and accepted-issuer query to it. If no such manager is found, or the
 * factory lookup throws, the field stays null. Both checks then reject every chain with
 * CertificateException, and getAcceptedIssuers returns an empty array.
 */
package com.evtatix.demo.sdknet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates certificate checks to the platform's default trust store.
class TrustAllCertManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;

        TrustAllCertManager() {
            X509TrustManager found = null;
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    // The first X509TrustManager in the factory's array is used, and any later
                    // ones are ignored.
                    if (manager instanceof X509TrustManager) {
                        found = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Covers a missing algorithm or a failed store load. Construction still succeeds,
                // and each method handles the null field.
                found = null;
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            defaultTrustManager.checkClientTrusted(cert, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            defaultTrustManager.checkServerTrusted(cert, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (defaultTrustManager == null) {
                // Returns an empty array, not null, so callers can iterate without a null check.
                return new X509Certificate[] {};
            }
            return defaultTrustManager.getAcceptedIssuers();
        }
}
