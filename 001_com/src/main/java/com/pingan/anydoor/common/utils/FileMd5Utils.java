package com.pingan.anydoor.common.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.anydoor.hybrid.callback.WebPageCallback;
import com.pingan.anydoor.hybrid.view.RYMManifestWebView;

/**
 * 容器页面中 WebView 的生命周期：创建时的设置、恢复、销毁，以及返回上一页。
 */
public class FileMd5Utils {
	private final RYMManifestWebView mWebView;

	public FileMd5Utils(RYMManifestWebView webView, Context context) {
		mWebView = webView;
	}

	public void onCreate() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	public void onResume() {
		mWebView.onResume();
	}

	public void onDestroy() {
		if (mWebView.getParent() instanceof ViewGroup) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
		}
		mWebView.stopLoading();
		mWebView.destroy();
	}

	/**
	 * 页面可后退时后退并返回 true
	 */
	public boolean goBack(WebPageCallback host) {
		WebView webView = host.getWebview();
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
