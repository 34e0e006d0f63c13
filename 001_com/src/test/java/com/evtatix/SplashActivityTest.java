package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * The app's start, as the launcher opens it: the guide on the first run, the main screen after.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		BackendServer.start();
	}

	private static Intent opened() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void theFirstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() {
		Intent guide = opened();
		assertEquals(WelcomeActivity1.class.getName(), guide.getComponent().getClassName());

		WelcomeActivity1 welcome = Robolectric.buildActivity(WelcomeActivity1.class, guide).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		View enter = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_well);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();

		assertTrue(welcome.isFinishing());
		assertEquals(MainTabHostActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainTabHostActivity.class.getName(), opened().getComponent().getClassName());
	}

	@Test
	public void theGuidesFirstPageHasNoWayOn() {
		WelcomeActivity1 welcome = Robolectric.buildActivity(WelcomeActivity1.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btn_well).getVisibility());
	}
}
