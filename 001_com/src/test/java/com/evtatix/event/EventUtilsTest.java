package com.evtatix.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event SDK as an app uses it: initEvent once, recordEvent for each event, its service storing
 * and sending them. Its server's fixed host is not reached from here yet, so the send fails and
 * the events stay stored for the next report.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// the database is a singleton; each test opens it in its own app
		Field instance = EventDbUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void aRecordedEventIsStoredWithTheHeaderAndSentOn() throws Exception {
		EventUtils.initEvent(app, "wifiin", "3.6.24.10", false, 60, 10);
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("from", "map");

		assertEquals(1, EventUtils.recordEvent(app, "track", "77", "OpenHotspotMap", props));
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(EventService.class, intent).create().handleIntent();
		for (int i = 0; i < 100 && PreferenceUtils.getLong(app, EventConst.NEXT_REPORT_TIME, 0L) == 0; i++) {
			Thread.sleep(50);
		}

		List<PublicInfo> stored = EventDbUtils.getInstance(app).queryEvents(10);
		assertEquals(1, stored.size());
		PublicInfo event = stored.get(0);
		assertEquals("wifiin", event.getProject());
		assertEquals("3.6.24.10", event.getProject_version());
		assertEquals("ANDROID", event.getOs());
		assertEquals("track", event.getType());
		assertEquals("OpenHotspotMap", event.getEvent());
		assertEquals("77", event.getDistinct_id());
		assertEquals(17, event.getTime().length());
		assertEquals("map", event.getProperties().get("from"));
		// the send was tried, and the next report is due a report time (60 s) later
		long next = PreferenceUtils.getLong(app, EventConst.NEXT_REPORT_TIME, 0L) - System.currentTimeMillis();
		assertTrue(next > 50000 && next <= 60000);
	}

	@Test
	public void anEventWithoutItsUserIsRefused() {
		assertEquals(-1, EventUtils.recordEvent(app, "track", null, "OpenHotspotMap", null));

		assertNull(shadowOf(app).getNextStartedService());
	}
}
