package com.pingan.anydoor.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.hybrid.bridge.ADH5Interface;
import com.pingan.anydoor.hybrid.view.RYMManifestWebView;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CacheableWebViewActivityTest {
	private static final String PAGE = "http://127.0.0.1:8123/plugin/index.html";

	private ActivityController<CacheableWebViewActivity> controller;

	@Before
	public void theHostStartsTheSdk() {
		AnydoorInfo info = new AnydoorInfo();
		info.appId = "PA_HOST";
		info.devicedId = "device-1";
		PAAnydoor.getInstance().init(RuntimeEnvironment.getApplication(), info);
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	static PluginInfo plugin() {
		PluginInfo plugin = new PluginInfo();
		plugin.pluginUid = "PA_TEST_PLUGIN";
		plugin.title = "Car cover";
		plugin.url = PAGE;
		plugin.navigationVersion = "2";
		return plugin;
	}

	private CacheableWebViewActivity open(Intent intent) {
		controller = Robolectric.buildActivity(CacheableWebViewActivity.class, intent).setup();
		// the page loads when the slide-in animation has ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller.get();
	}

	private static Intent pluginIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), CacheableWebViewActivity.class).putExtra("plugin", plugin());
	}

	@Test
	public void opensThePluginPageWithItsTitleBarAndSharePopup() {
		CacheableWebViewActivity activity = open(pluginIntent());
		RYMManifestWebView webView = (RYMManifestWebView) activity.findViewById(R.id.webview_webview);
		assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
		assertEquals("Car cover", ((TextView) activity.findViewById(R.id.rym_title_textview)).getText().toString());

		// back goes back in the page first and then shows the title's close button
		shadowOf(webView).setCanGoBack(true);
		activity.findViewById(R.id.rym_kitchen_left_back_layout).performClick();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rym_left_close_btn).getVisibility());

		// "more" opens the popup; its "copy link" puts the page's address on the clipboard
		activity.findViewById(R.id.rym_kitchen_right_menu_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView operations = (GridView) popup.getContentView().findViewById(R.id.rym_web_operation_gridview);
		operations.performItemClick(null, 1, 1);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("网址已复制", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.rym_left_close_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() {
		CacheableWebViewActivity activity = open(pluginIntent());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void aRedirectUrlIsOpenedInsteadOfThePluginsPage() {
		String redirect = "http://127.0.0.1:8123/plugin/claims.html";
		CacheableWebViewActivity activity = open(pluginIntent().putExtra("redirectUrl", redirect));
		assertEquals(redirect, shadowOf((RYMManifestWebView) activity.findViewById(R.id.webview_webview)).getLastLoadedUrl());
	}

	@Test
	public void aPageCallReachesItsHandlerWhichAnswersThroughTheBridge() {
		CacheableWebViewActivity activity = open(pluginIntent());
		RYMManifestWebView webView = (RYMManifestWebView) activity.findViewById(R.id.webview_webview);
		ADH5Interface bridge = (ADH5Interface) shadowOf(webView).getJavascriptInterface(ADH5Interface.NAME);

		bridge.callNative("sendMessage", "[[\"getDeviceInfo\"]]", "onDevice", "onFail");
		shadowOf(Looper.getMainLooper()).idle();
		String answer = shadowOf(webView).getLastEvaluatedJavascript();
		assertTrue(answer, answer.startsWith("onDevice(\"{") && answer.contains("PA_HOST") && answer.contains("device-1"));

		bridge.callNative("setHtmlWebtitle", "[{\"title\":\"My policy\",\"webview\":\"" + bridge.getWebviewName() + "\"}]",
				"onOk", "onFail");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("My policy", ((TextView) activity.findViewById(R.id.rym_title_textview)).getText().toString());
	}
}
