package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.tools.Cache;
import com.evtatix.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelDetailActivityTest {

	@Test
	public void showsTheLevelTheProgressWithinItAndTheHelpPage() {
		Context context = RuntimeEnvironment.getApplication();
		Cache.getInstance().setUserId(context, 4021);
		Utils.saveInt(context, "level", 3);
		Utils.saveInt(context, "lvminexp", 100);
		Utils.saveInt(context, "currentExp", 150);
		Utils.saveInt(context, "nextExp", 300);

		LevelDetailActivity activity = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
		assertEquals("4021", text(activity, R.id.myid));
		assertEquals("3", text(activity, R.id.current_lv));
		assertEquals("4", text(activity, R.id.target_lv));
		assertEquals("50/200", text(activity, R.id.lv_exp));
		assertEquals(Utils.dip2px(activity, 130) / 4, activity.findViewById(R.id.lvprogres_center).getLayoutParams().width);
		assertEquals("http://ws.portal.example/goodsdesc/experience/grade_android/index.html",
				shadowOf((WebView) activity.findViewById(R.id.togetpoints_wv)).getLastLoadedUrl());
	}

	@Test
	public void showsNoIdWhenNobodyIsLoggedIn() {
		LevelDetailActivity activity = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
		assertEquals("--", text(activity, R.id.myid));
	}

	private static String text(LevelDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
