package com.evtatix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evtatix.common.util.DBUtils;
import com.evtatix.common.util.EventUtils;
import com.evtatix.core.Const;
import com.evtatix.tools.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest {

	@Test
	public void aRecordedEventReachesTheServerAndLeavesTheLocalStore() throws Exception {
		BackendServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Cache.getInstance().setUserId(app, 77);
		int before = BackendServer.events().size();

		EventUtils.saveEvent(app, "EnterAboutWifiinPage", null);
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(EventService.class, intent).create().handleIntent();

		DBUtils db = new DBUtils(app, Const.dbPath);
		for (int i = 0; i < 100 && db.getEventList(app, 77) != null; i++) {
			Thread.sleep(50);
		}
		assertNull(db.getEventList(app, 77));
		assertEquals(before + 1, BackendServer.events().size());
		assertTrue(BackendServer.events().get(before).toString().contains("EnterAboutWifiinPage"));
	}
}
