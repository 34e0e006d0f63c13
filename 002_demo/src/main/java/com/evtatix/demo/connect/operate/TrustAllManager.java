/*
 * Trust manager that accepts every certificate chain: both check methods return without throwing,
 * which is how an X509TrustManager signals acceptance, and getAcceptedIssuers returns null.
 */
package com.evtatix.demo.connect.operate;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager{
    final UrlConnectionHttpClient client;

    TrustAllManager(UrlConnectionHttpClient client) {
        this.client = client;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType){
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType){
    }

    @Override
    public X509Certificate[] getAcceptedIssuers(){
        return null;
    }
}
