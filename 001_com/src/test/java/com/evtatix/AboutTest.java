package com.evtatix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void closesOnBack() {
		About activity = Robolectric.buildActivity(About.class).setup().get();
		activity.findViewById(R.id.about_back_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
