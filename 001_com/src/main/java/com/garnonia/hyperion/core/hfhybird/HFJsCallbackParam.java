package com.garnonia.hyperion.core.hfhybird;

import android.webkit.WebView;

/**
 * One call from a page to native code: the page's WebView and the names of the JavaScript
 * functions that receive the answer on success and on failure.
 */
public class HFJsCallbackParam {
	private final WebView mWebView;
	private final String mSuccessCallback;
	private final String mFailCallback;

	public HFJsCallbackParam(WebView webView, String successCallback, String failCallback) {
		mWebView = webView;
		mSuccessCallback = successCallback;
		mFailCallback = failCallback;
	}

	public WebView getWebView() {
		return mWebView;
	}

	public String getSuccessCallback() {
		return mSuccessCallback;
	}

	public String getFailCallback() {
		return mFailCallback;
	}
}
