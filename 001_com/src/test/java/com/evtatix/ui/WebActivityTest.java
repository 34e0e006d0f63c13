package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void loadsTheGivenUrlUnderTheAppsName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://localhost/page.html").putExtra("appName", "Page");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("Page", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
		assertEquals("http://localhost/page.html",
				shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadsNothingWithoutAUrl() {
		WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}
}
