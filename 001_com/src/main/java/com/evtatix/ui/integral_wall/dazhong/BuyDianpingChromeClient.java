package com.evtatix.ui.integral_wall.dazhong;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the deal page's title as the screen's.
 */
class BuyDianpingChromeClient extends WebChromeClient {

	private final BuyDianpingActivity activity;

	BuyDianpingChromeClient(BuyDianpingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
