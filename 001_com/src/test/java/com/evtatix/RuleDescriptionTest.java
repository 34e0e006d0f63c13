package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evtatix.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleDescriptionTest {

	@Test
	public void showsTheBundledRulesMarksThemSeenAndClosesOnBack() {
		RuleDescription activity = Robolectric.buildActivity(RuleDescription.class).setup().get();
		assertEquals("file:///android_asset/rules.html",
				shadowOf((WebView) activity.findViewById(R.id.webview_rules)).getLastLoadedUrl());
		assertEquals("YES", Utils.getPreferenceString(activity, "rules", ""));
		activity.findViewById(R.id.backButton).performClick();
		assertTrue(activity.isFinishing());
	}
}
