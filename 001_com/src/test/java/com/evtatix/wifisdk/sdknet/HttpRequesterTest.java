package com.evtatix.wifisdk.sdknet;

import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/**
 * The SDK's page fetch, which its network check runs on the page a portal answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	@Test
	public void aPageThatRedirectsToItselfGivesNoPage() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", "/check.html");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		try {
			assertNull(new HttpRequester().fetchUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/check.html", 0));
		} finally {
			server.stop(0);
		}
	}
}
