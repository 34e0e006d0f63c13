/*
 * Shows a web page taken from the dianping_url extra, with the stored userId appended as a uid
 * query, and closes on the back button.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtatix.storage.AppDataStore;

public class BuyDianping extends Activity implements View.OnClickListener {
	WebView webView = null;

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.about_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_dianping);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("团购详情");
		String url = getIntent().getStringExtra("dianping_url");
		// A missing userId concatenates as "uid=null", and a missing extra makes the url start
		// with "null".
		url += "?uid=" + (String) AppDataStore.getInstance(this).getData().get("userId");
		AppLog.debug("BuyDianping", "url=" + url);
		webView = (WebView) findViewById(R.id.dianping_web);
		webView.loadUrl(url);
		webView.setWebViewClient(webClient);
		webView.setWebChromeClient(chromeClient);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Field initializers run at construction, so both clients exist before onCreate sets them on
	 * the WebView.
	 */
	WebChromeClient chromeClient = new BuyDianpingChromeClient(this);
	WebViewClient webClient = new BuyDianpingWebClient(this);
}
