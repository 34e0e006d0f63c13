package com.evtatix.ui.integral_wall.ofmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.tools.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppActivityTest {

	private String server;

	@Before
	public void setUp() {
		server = BackendServer.start();
	}

	private static int apps(ListView listView) {
		return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount() - listView.getFooterViewsCount();
	}

	@Test
	public void listsTheAppsPageByPageAndOpensOnesDetailAndDownload() throws Exception {
		Cache.getInstance().setUserId(RuntimeEnvironment.getApplication(), 5);
		RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.recommendapp_listview);
		Phone.await(() -> apps(list) == 8);

		// a tap on the footer asks for the second page, the last one
		list.getAdapter().getView(8, null, list).performClick();
		Phone.await(() -> apps(list) == 9);
		assertEquals("计步", ((TextView) list.getAdapter().getView(8, null, list).findViewById(R.id.app_name)).getText().toString());

		list.getAdapter().getView(0, null, list).findViewById(R.id.app_name).performClick();
		Intent detailIntent = shadowOf(activity).getNextStartedActivity();
		RecommendAppDetailActivity detail = Robolectric.buildActivity(RecommendAppDetailActivity.class, detailIntent).setup().get();
		assertEquals("天气", ((TextView) detail.findViewById(R.id.app_detail_name)).getText().toString());
		assertEquals("版本:2.1", ((TextView) detail.findViewById(R.id.app_detail_version)).getText().toString());
		assertEquals("每天的天气预报", ((TextView) detail.findViewById(R.id.app_detail_desc)).getText().toString());

		detail.findViewById(R.id.app_detail_download).performClick();
		Intent download = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server + "/notifyRecommendApp?userId=5&tokenId=&appId=9001", download.getDataString());
		try (InputStream in = new URL(download.getDataString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("天气"));
		}
	}

	@Test
	public void withoutAUserItAsksToRetryAndCloses() {
		RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请获取到用户ID后重试", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheErrorWhenTheListCannotBeHad() throws Exception {
		Cache.getInstance().setUserId(RuntimeEnvironment.getApplication(), 5);
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		try {
			Robolectric.buildActivity(RecommendAppActivity.class).setup();
			Phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("数据获取失败，错误码0",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			BackendServer.start();
		}
	}
}
