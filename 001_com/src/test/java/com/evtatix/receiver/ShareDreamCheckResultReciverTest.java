package com.evtatix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.evtatix.common.util.DBUtils;
import com.evtatix.controller.EventService;
import com.evtatix.core.Const;
import com.evtatix.tools.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDreamCheckResultReciverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void checkResult(String onlineResult) {
		app.sendBroadcast(new Intent("com.evtatix.action.shareDreamCheckResult").putExtra("onlineResult", onlineResult)
				.putExtra("ssid", "Cafe-Free").putExtra("wifitype", "3"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCheckResultIsUploadedAsAnEvent() throws Exception {
		BackendServer.start();
		Cache.getInstance().setUserId(app, 78);
		int before = BackendServer.events().size();

		checkResult("realSuccess");
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(EventService.class, intent).create().handleIntent();
		DBUtils db = new DBUtils(app, Const.dbPath);
		for (int i = 0; i < 100 && db.getEventList(app, 78) != null; i++) {
			Thread.sleep(50);
		}

		assertNull(db.getEventList(app, 78));
		assertEquals(before + 1, BackendServer.events().size());
		JsonObject sent = BackendServer.events().get(before);
		String event = sent.toString();
		assertTrue(event, event.contains("wifiinCheckResult"));
		assertTrue(event, event.contains("Cafe-Free"));
		assertTrue(event, event.contains("\\\"result\\\":1"));
	}

	@Test
	public void aFailedCheckIsUploadedWithResultZero() {
		checkResult("REALFAIL");

		Intent intent = shadowOf(app).getNextStartedService();
		assertTrue(intent.getStringExtra("EventDesc"), intent.getStringExtra("EventDesc").contains("\"result\":0"));
	}

	@Test
	public void anyOtherResultIsNotUploaded() {
		checkResult("unknown");

		assertNull(shadowOf(app).getNextStartedService());
	}
}
