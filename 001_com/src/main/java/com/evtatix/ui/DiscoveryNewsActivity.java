package com.evtatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtatix.R;

/**
 * Shows one discovery news item: its page (extra "url") under the name of its category (extra
 * "titleName"). Links open in the same view; back goes back through them, then closes.
 */
public class DiscoveryNewsActivity extends Activity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discovery_news);
		((TextView) findViewById(R.id.title_txt)).setText(getIntent().getStringExtra("titleName"));
		findViewById(R.id.back_btn).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.discovery_news_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
