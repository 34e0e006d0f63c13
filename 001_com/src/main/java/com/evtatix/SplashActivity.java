package com.evtatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evtatix.tools.Utils;

/**
 * 启动页: the app's start, as the launcher and the free-Wi-Fi notification open it. On the first
 * run it opens the guide (WelcomeActivity1), whose last page records "WelcomeActivity"; after
 * that it opens the main screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Utils.getPreferenceBoolean(this, "WelcomeActivity", false)) {
			startActivity(new Intent(this, MainTabHostActivity.class));
		} else {
			startActivity(new Intent(this, WelcomeActivity1.class));
		}
		finish();
	}
}
