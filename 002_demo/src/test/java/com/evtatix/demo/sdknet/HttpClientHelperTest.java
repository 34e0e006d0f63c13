package com.evtatix.demo.sdknet;

import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/**
 * The SDK's page fetch, which its internet check runs on the page a portal answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientHelperTest {

	@Test
	public void aPageThatRedirectsToItselfGivesNoPage() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		try {
			assertNull(new HttpClientHelper().httpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		} finally {
			server.stop(0);
		}
	}
}
