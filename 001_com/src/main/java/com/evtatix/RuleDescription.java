/*
 * Shows the rules page from a bundled asset in a WebView. As soon as the screen is created it
 * stores "YES" under the "rules" preference, so the rules count as seen even if the user leaves at
 * once.
 */
package com.evtatix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.evtatix.tools.Utils;

// 规则查看界面
public class RuleDescription extends Activity  {
	private Button backButton;
	private WebView rulesWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_description);

		backButton = (Button) findViewById(R.id.backButton);
		
		// 记录规则已被查看
		Utils.setPreferenceString(this, "rules", "YES");

		backButton.setOnClickListener(new LinkHelpBackListener(this));

		rulesWebView = (WebView) findViewById(R.id.webview_rules);

		rulesWebView.loadUrl("file:///android_asset/rules.html");

	}
}
