/*
 * Shows the user clause by loading a bundled HTML asset into a WebView under a localized title,
 * and onClick finishes the activity.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class UserProtol extends Activity {

	WebView webView;
	TextView titleText;
	

	public void onClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tool_clause);
		
		webView = (WebView) findViewById(R.id.aboutwebview);
		webView.loadUrl("file:///android_asset/user.html");
		titleText = (TextView) findViewById(R.id.TitleName);
		titleText.setText(getString(R.string.user_clause));
		
	}

}
