package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserProtolTest {

	@Test
	public void showsTheAgreementAndClosesOnClick() {
		ActivityController<UserProtol> controller = Robolectric.buildActivity(UserProtol.class).setup();
		UserProtol activity = controller.get();
		assertEquals(activity.getString(R.string.user_clause),
				((TextView) activity.findViewById(R.id.TitleName)).getText().toString());
		assertEquals("file:///android_asset/user.html",
				shadowOf((WebView) activity.findViewById(R.id.aboutwebview)).getLastLoadedUrl());
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
