package com.garnonia.hyperion.core.hfhybird;

import android.webkit.WebView;

/**
 * What a hybrid screen hears from its WebView's chrome client: the page title and load progress.
 */
public interface HFWebChromeClientInterface {
	void receiveTitle(String title);

	void onProgressChanged(WebView view, int newProgress);
}
