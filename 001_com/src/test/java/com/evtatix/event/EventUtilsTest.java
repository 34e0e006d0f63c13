package com.evtatix.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import portal.PortalServer;

/**
 * The event SDK as an app uses it: initEvent once, recordEvent for each event, its service storing
 * them and sending what is stored to its server (the backend stand-in, reached through the portal
 * stand-in's host setting).
 */
@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServers() {
		PortalServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// the database is a singleton; each test opens it in its own app
		Field instance = EventDbUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Hands the event to the SDK's service as the host runs it, and waits for its upload. */
	private void record(String userId, String eventName, Map<String, Object> props) throws Exception {
		assertEquals(1, EventUtils.recordEvent(app, "track", userId, eventName, props));
		Intent intent = shadowOf(app).getNextStartedService();
		PreferenceUtils.putLong(app, EventConst.NEXT_REPORT_TIME, 0L);
		Robolectric.buildIntentService(EventService.class, intent).create().handleIntent();
		for (int i = 0; i < 100 && PreferenceUtils.getLong(app, EventConst.NEXT_REPORT_TIME, 0L) == 0; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void aRecordedEventGoesToTheServerWithTheHeader() throws Exception {
		EventUtils.initEvent(app, "wifiin", "3.6.24.10", false, 60, 10);
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("from", "map");
		int before = BackendServer.events().size();

		record("77", "OpenHotspotMap", props);

		assertEquals(before + 1, BackendServer.events().size());
		JsonArray sent = BackendServer.events().get(before).getAsJsonArray("list");
		assertEquals(1, sent.size());
		JsonObject event = sent.get(0).getAsJsonObject();
		assertEquals("wifiin", event.get("project").getAsString());
		assertEquals("3.6.24.10", event.get("project_version").getAsString());
		assertEquals("ANDROID", event.get("os").getAsString());
		assertEquals("track", event.get("type").getAsString());
		assertEquals("OpenHotspotMap", event.get("event").getAsString());
		assertEquals("77", event.get("distinct_id").getAsString());
		assertEquals(17, event.get("time").getAsString().length());
		assertEquals("map", event.getAsJsonObject("properties").get("from").getAsString());
		// the local row id stays home, and so does the event once the server has it
		assertTrue(!event.has("id"));
		assertTrue(EventDbUtils.getInstance(app).queryEvents(10).isEmpty());
		// the next report is due a report time (60 s) on
		long next = PreferenceUtils.getLong(app, EventConst.NEXT_REPORT_TIME, 0L) - System.currentTimeMillis();
		assertTrue(next > 50000 && next <= 60000);
	}

	@Test
	public void storedEventsGoInBatchesOfTheEventCount() throws Exception {
		EventUtils.initEvent(app, "wifiin", "3.6.24.10", false, 60, 2);
		// three events the last upload did not take
		for (int i = 0; i < 3; i++) {
			EventDbUtils.getInstance(app).insertEvent("{\"event\":\"Stored" + i + "\",\"distinct_id\":\"77\"}", null);
		}
		int before = BackendServer.events().size();

		record("77", "OpenHotspotMap", null);

		List<JsonObject> uploads = BackendServer.events().subList(before, BackendServer.events().size());
		assertEquals(2, uploads.size());
		assertEquals(2, uploads.get(0).getAsJsonArray("list").size());
		assertEquals(2, uploads.get(1).getAsJsonArray("list").size());
		assertEquals("Stored0", uploads.get(0).getAsJsonArray("list").get(0).getAsJsonObject().get("event").getAsString());
		assertTrue(EventDbUtils.getInstance(app).queryEvents(10).isEmpty());
	}

	@Test
	public void anEventWithoutItsUserIsRefused() {
		assertEquals(-1, EventUtils.recordEvent(app, "track", null, "OpenHotspotMap", null));

		assertNull(shadowOf(app).getNextStartedService());
	}
}
