package com.evtatix.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HotTypeSelectActivityTest {

	@Test
	public void listsTheTypesAndReturnsThePickedApid() {
		Intent intent = new Intent().putExtra("apid", 0);
		HotTypeSelectActivity activity = Robolectric.buildActivity(HotTypeSelectActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_selecte);
		shadowOf(list).populateItems();
		assertEquals(7, list.getChildCount());
		TextView third = (TextView) list.getChildAt(3).findViewById(R.id.tv_selecte_desc);
		assertEquals("ChinaNet", third.getText().toString());

		list.getChildAt(3).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(3, shadow.getResultIntent().getIntExtra("apid", -1));
	}
}
