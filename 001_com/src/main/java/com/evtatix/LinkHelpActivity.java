/*
 * Shows a bundled HTML help page from the app's assets in a web view, with a back button whose
 * click listener is built with this activity.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

public class LinkHelpActivity extends Activity {
	
	private Button backButton;
	
	private WebView helpWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link_help);
		
		backButton = (Button)findViewById(R.id.button_back);
		backButton.setOnClickListener(
				new LinkHelpBackListener(
						LinkHelpActivity.this));
		
		helpWebView = (WebView)findViewById(R.id.webView_link_help);
		helpWebView.loadUrl("file:///android_asset/help.html");
	}

}
