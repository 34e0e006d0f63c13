package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkHelpActivityTest {

	@Test
	public void showsTheBundledHelpAndClosesOnBack() {
		LinkHelpActivity activity = Robolectric.buildActivity(LinkHelpActivity.class).setup().get();
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) activity.findViewById(R.id.webView_link_help)).getLastLoadedUrl());
		activity.findViewById(R.id.button_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
