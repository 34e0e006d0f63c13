package com.evtatix.demo.connect;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Attached when HttpClientHelper (or a portal's own client, through its redirect handler that extends
 * this one) is asked to track redirects: the client then follows none itself, so the owner sees each
 * 301/302 and reads its Location (following it by hand or handing it back).
 */
public class HttpRedirectHandler implements RedirectHandler {
	final Object owner;

	protected HttpRedirectHandler(Object owner) {
		this.owner = owner;
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		Header location = response.getFirstHeader("Location");
		if (location == null) {
			throw new ProtocolException("no Location header");
		}
		return URI.create(location.getValue().trim());
	}
}
