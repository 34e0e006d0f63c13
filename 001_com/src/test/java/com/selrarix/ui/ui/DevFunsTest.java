package com.selrarix.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.evtatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DevFunsTest {

	@Test
	public void theScoreWallOpensFromTheDemoScreenWithNoApps() throws Exception {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		demo.findViewById(R.id.label_ball_data).performClick();
		Intent intent = shadowOf(demo).getNextStartedActivity();
		DevFuns wall = Robolectric.buildActivity(DevFuns.class, intent).setup().get();

		long end = System.currentTimeMillis() + 10000;
		while (wall.groupListView.getExpandableListAdapter() == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ExpandableListAdapter lists = wall.groupListView.getExpandableListAdapter();
		assertEquals(3, lists.getGroupCount());
		assertEquals("安装试玩获取积分", lists.getGroup(0));
		for (int group = 0; group < 3; group++) {
			assertEquals(1, lists.getChildrenCount(group));
			assertEquals("暂无应用", ((TextView) lists.getChildView(group, 0, true, null, wall.groupListView)).getText().toString());
		}
	}
}
