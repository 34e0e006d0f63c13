package com.pingan.anydoor.hybrid.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.hybrid.activity.CacheableWebViewActivity;
import com.pingan.anydoor.module.login.LoginInfoManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.plugin.model.PluginInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ADH5IfManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<CacheableWebViewActivity> controller;
	private WebView webView;
	private ADH5Interface bridge;

	@Before
	public void openAPluginPage() {
		PAAnydoor.getInstance().init(context, new AnydoorInfo());
		PluginInfo plugin = new PluginInfo();
		plugin.pluginUid = "PA_TEST_PLUGIN";
		plugin.title = "Claims";
		plugin.url = "http://127.0.0.1:8123/claims.html";
		plugin.navigationVersion = "2";
		controller = Robolectric.buildActivity(CacheableWebViewActivity.class,
				new Intent(context, CacheableWebViewActivity.class).putExtra("plugin", plugin)).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		webView = (WebView) controller.get().findViewById(R.id.webview_webview);
		bridge = (ADH5Interface) shadowOf(webView).getJavascriptInterface(ADH5Interface.NAME);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private String call(String method, String args) {
		bridge.callNative(method, args, "ok", "fail");
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	@Test
	public void aMethodNoHandlerHasIsAnsweredWithFailure() {
		assertEquals("fail(\"{\\\"error\\\":\\\"no method openTheVault\\\"}\");", call("openTheVault", "[\"{}\"]"));
	}

	@Test
	public void textPutOnTheClipboardIsReadBackAndBadJsonIsRefused() {
		assertEquals("ok(\"{\\\"result\\\":\\\"sucess\\\"}\");", call("putTextToClipboard", "[{\"content\":\"PA-2024-118\"}]"));
		assertEquals("ok({\"result\":\"PA-2024-118\"})", call("getTextFromClipboard", "[\"\"]").replace(";", ""));
		assertEquals("fail(\"{\\\"error\\\":\\\"json格式有误\\\"}\");", call("putTextToClipboard", "[\"no json\"]"));
	}

	@Test
	public void goingBackInThePageIsAnsweredWithSuccess() {
		assertEquals("ok(\"{\\\"result\\\":\\\"true\\\"}\");", call("goBackOrForward", "[-1]"));
		assertEquals("javascript:history.go(-1);", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void aPageThatTakesOverBackHearsTheBackKey() {
		assertEquals("ok(\"{\\\"result\\\":\\\"y\\\"}\");", call("takeOverBackMenu", "[{\"isTakeOver\":\"y\"}]"));
		controller.get().findViewById(R.id.rym_kitchen_left_back_layout).performClick();
		assertFalse(controller.get().isFinishing());
		assertEquals("ok(\"\");", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void thePageDecidesWhetherTheMoreButtonShows() {
		View more = controller.get().findViewById(R.id.rym_kitchen_right_menu_layout);
		assertEquals(View.VISIBLE, more.getVisibility());
		call("setWebNavigationBar", "[{\"needMoreBtn\":\"N\",\"needMineShare\":\"N\"}]");
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void sharedDataOpensTheSharePanelAndBadDataIsRefused() {
		assertEquals("fail(\"fail\");", call("shareMessage", "[{\"title\":\"No link\"}]"));
		call("shareMessage", "[{\"title\":\"My claim\",\"content\":\"Filed today\",\"url\":\"http://127.0.0.1:8123/c\","
				+ "\"imageUrl\":\"\",\"messageType\":\"4\",\"shareThumbImage\":\"\"}]");
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
	}

	@Test
	public void backWithTheSharePanelOpenOnlyWithdrawsThePanel() {
		call("shareMessage", "[{\"title\":\"My claim\",\"content\":\"Filed today\",\"url\":\"http://127.0.0.1:8123/c\","
				+ "\"imageUrl\":\"\",\"messageType\":\"4\",\"shareThumbImage\":\"\"}]");
		controller.get().findViewById(R.id.rym_kitchen_left_back_layout).performClick();
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void anUpgradedLoginKeepsTheNewTicket() {
		LoginInfo login = new LoginInfo();
		login.mamcSsoTicket = "ticket-1";
		PAAnydoorLogin.getInstance().setLoginInfo(login);
		try {
			assertEquals("ok(\"success\");", call("loginUpgrade", "[{\"mamcId\":\"m-2\",\"key\":\"k-2\",\"SSOTicket\":\"ticket-2\"}]"));
			assertEquals("ticket-2", LoginInfoManager.getInstance().getLoginInfo().mamcSsoTicket);
		} finally {
			LoginInfoManager.getInstance().prepareLogin();
		}
	}

	@Test
	public void withNoOneLoggedInTicketAndLoginRequestsAreRefused() {
		LoginInfoManager.getInstance().prepareLogin();
		String[][] requests = { { "sendMessage", "[[\"getSSOTicket\"]]" }, { "loginUpgrade", "[{\"SSOTicket\":\"ticket-2\"}]" },
				{ "notifyLogin", "[{\"SSOTicket\":\"ticket-2\"}]" } };
		for (String[] request : requests) {
			bridge.callNative(request[0], request[1], "ok", request[0] + "Refused");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(request[0] + "Refused(\"{\\\"error\\\":\\\"not login\\\"}\");", shadowOf(webView).getLastEvaluatedJavascript());
		}
	}

	@Test
	public void anImageIsDownloadedIntoThePictures() throws Exception {
		final byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4 };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/badge.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, png.length);
				OutputStream out = exchange.getResponseBody();
				out.write(png);
				out.close();
			}
		});
		server.start();
		try {
			call("saveImageToAlbum", "[{\"imgUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/badge.png\"}]");
			long end = System.currentTimeMillis() + 5000;
			String answer = shadowOf(webView).getLastEvaluatedJavascript();
			while ((answer == null || !answer.startsWith("ok(")) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				answer = shadowOf(webView).getLastEvaluatedJavascript();
			}
			assertEquals(0, new JSONObject(answer.substring(3, answer.length() - 2)).getInt("code"));
			File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
			assertEquals(1, saved.length);
			assertEquals(png.length, saved[0].length());
		} finally {
			server.stop(0);
		}
	}
}
