/*
 * Hostname verifier whose verify returns true for every hostname and session, so no name check
 * ever rejects a connection.
 */
package com.evtatix.demo.connect.operate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier{
    final UrlConnectionHttpClient client;

    AcceptAllHostnameVerifier(UrlConnectionHttpClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
