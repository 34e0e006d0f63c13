package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.controller.EventService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsItsTitleRecordsTheVisitAndClosesOnBack() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(activity.getString(R.string.str_aboutwifiin),
				((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
		Intent event = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(EventService.class.getName(), event.getComponent().getClassName());
		assertEquals("EnterAboutWifiinPage", event.getStringExtra("EventName"));
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
