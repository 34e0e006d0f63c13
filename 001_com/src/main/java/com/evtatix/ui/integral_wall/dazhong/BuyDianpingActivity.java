/*
 * Shows a single deal page in a WebView. The launching intent supplies the page address under
 * "dianping_url", and the stored user id is appended as a uid query parameter. The page is then
 * loaded with custom page and chrome clients and with JavaScript enabled.
 */
package com.evtatix.ui.integral_wall.dazhong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.message.PushAgent;
import com.evtatix.R;
import com.evtatix.common.util.Log;
import com.evtatix.tools.Utils;

public class BuyDianpingActivity extends Activity implements View.OnClickListener{
	WebView wv = null;

	WebChromeClient wcc = new BuyDianpingChromeClient(this);

	WebViewClient wvc = new BuyDianpingWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_buydianping);

		Intent intent = getIntent();
		String string = intent.getStringExtra("dianping_url");
		// This expects the incoming address to have no query string of its own. For example
		// "…/deal" with userId 42 becomes "…/deal?uid=42". A null extra would produce the literal
		// text "null?uid=…".
		String url =  string + "?uid=" + Utils.queryString(this, "userId");

		Log.e("BuyDianping", "url=" + url);
		wv = (WebView) findViewById(R.id.webView1);
		wv.loadUrl(url);
		wv.setWebViewClient(wvc);
		wv.setWebChromeClient(wcc);
		wv.getSettings().setJavaScriptEnabled(true);


		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
