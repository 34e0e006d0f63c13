package com.evtatix.ui;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The speed test: the server's test addresses (the backend stand-in), timed through the network
 * the phone is on (the portal stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
public class TestSpeedActivityTest {

	private static String text(TestSpeedActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void measuresTheDownloadRateAndTheDelay() {
		PortalServer.start();
		PortalServer.hotspot(null);
		TestSpeedActivity activity = Robolectric.buildActivity(TestSpeedActivity.class).setup().get();

		Phone.await(() -> activity.findViewById(R.id.test_speed_start).isEnabled());

		assertTrue(text(activity, R.id.test_speed_state), text(activity, R.id.test_speed_state).equals(activity.getString(R.string.str_test_speed_done)));
		assertTrue(text(activity, R.id.test_speed_rate), text(activity, R.id.test_speed_rate).matches("\\d+\\.\\d (KB|MB)/s"));
		assertTrue(text(activity, R.id.test_speed_delay), text(activity, R.id.test_speed_delay).matches("\\d+ ms"));
	}

	@Test
	public void saysSoWhenTheServerCantBeReached() {
		PortalServer.start();
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		try {
			TestSpeedActivity activity = Robolectric.buildActivity(TestSpeedActivity.class).setup().get();

			Phone.await(() -> activity.findViewById(R.id.test_speed_start).isEnabled());

			assertTrue(text(activity, R.id.test_speed_state).equals(activity.getString(R.string.str_test_speed_fail)));
			assertTrue(text(activity, R.id.test_speed_rate).equals("--"));
		} finally {
			BackendServer.start();
		}
	}
}
