package com.pingan.anydoor.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProtocolWebViewActivityTest {
	private HttpServer server;
	private String url;
	private ActivityController<ProtocolWebViewActivity> controller;

	@Before
	public void serveTerms() throws Exception {
		PAAnydoor.getInstance().init(RuntimeEnvironment.getApplication(), new AnydoorInfo());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/terms.html", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] page = "<html><title>Terms</title><body>Terms</body></html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, page.length);
				OutputStream out = exchange.getResponseBody();
				out.write(page);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/terms.html";
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop(0);
	}

	private ProtocolWebViewActivity open(String pageUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtocolWebViewActivity.class);
		if (pageUrl != null) {
			intent.putExtra("url", pageUrl);
		}
		controller = Robolectric.buildActivity(ProtocolWebViewActivity.class, intent).setup();
		return controller.get();
	}

	private static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void loadsItsPageShowsTheNoNetworkOverlayAndRetries() {
		ProtocolWebViewActivity activity = open(url);
		WebView webView = (WebView) activity.findViewById(R.id.main_web_view);
		View overlay = activity.findViewById(R.id.rl_nowifi);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.GONE, overlay.getVisibility());

		setOnline(false);
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, overlay.getVisibility());

		activity.findViewById(R.id.btn_retry).performClick();
		assertEquals("请检查您的网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		setOnline(true);
		webView.loadUrl("about:blank");
		activity.findViewById(R.id.btn_retry).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void aPageStillLoadingAfterFifteenSecondsShowsTheOverlay() {
		ProtocolWebViewActivity activity = open(url);
		WebView webView = (WebView) activity.findViewById(R.id.main_web_view);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_nowifi).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nowifi).getVisibility());
	}

	@Test
	public void withoutAUrlItCloses() {
		assertTrue(open(null).isFinishing());
	}
}
