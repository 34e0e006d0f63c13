package com.evtatix.ui.integral_wall.dazhong;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the deal's pages (buying, paying) in the screen's own view.
 */
class BuyDianpingWebViewClient extends WebViewClient {

	BuyDianpingWebViewClient(BuyDianpingActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
