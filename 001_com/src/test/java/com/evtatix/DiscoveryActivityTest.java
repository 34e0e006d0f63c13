package com.evtatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.entity.DiscoveryNews;
import com.evtatix.ui.DiscoveryNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {

	private DiscoveryActivity activity;

	@Before
	public void setUp() {
		BackendServer.start();
	}

	@After
	public void tearDown() {
		BackendServer.start(); // points the app at the stand-in again
		((WiFiinApplication) RuntimeEnvironment.getApplication()).isAFPInit = false;
	}

	private View page(int position) {
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.discovery_vp + ":" + position);
		return fragment.getView();
	}

	private ListView list(int position) {
		return (ListView) page(position).findViewById(R.id.discovery_fragment_lv);
	}

	private static int news(ListView listView) {
		int count = 0;
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item instanceof DiscoveryNews && ((DiscoveryNews) item).getUrl() != null) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void showsTheHeadlinesAndOpensOne() throws Exception {
		activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		Phone.await(() -> list(0).getAdapter() != null && news(list(0)) == 2);

		View row = list(0).getAdapter().getView(0, null, list(0));
		assertEquals("城市公共WiFi覆盖扩大",
				((TextView) row.findViewById(R.id.discovery_fragment_news_one_title_tv)).getText().toString());
		row.findViewById(R.id.discovery_fragment_news_one_parent).performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DiscoveryNewsActivity.class.getName(), opened.getComponent().getClassName());
		DiscoveryNewsActivity newsPage = Robolectric.buildActivity(DiscoveryNewsActivity.class, opened).setup().get();
		assertEquals("http://news.example/n1", shadowOf((WebView) newsPage.findViewById(R.id.discovery_news_wv)).getLastLoadedUrl());
		assertEquals("头条", ((TextView) newsPage.findViewById(R.id.title_txt)).getText().toString());
	}

	@Test
	public void loadsMoreUntilTheLastPageAndPullsBackToTheFirst() throws Exception {
		activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		((ViewGroup) activity.findViewById(R.id.discovery_tabs_ll)).getChildAt(7).performClick(); // 科技
		Phone.await(() -> page(7) != null && list(7).getAdapter() != null && news(list(7)) == 30);

		list(7).setSelection(list(7).getCount() - 1);
		Phone.await(() -> news(list(7)) == 31);

		// the page after the last is empty: the footer goes and no more is asked for
		Phone.await(() -> list(7).getFooterViewsCount() == 1);
		list(7).getAdapter().getView(list(7).getCount() - 1, null, list(7)).performClick();
		Phone.await(() -> list(7).getFooterViewsCount() == 0);
		assertEquals(31, news(list(7)));

		// a pull to refresh (the layout's listener, which its spinner calls when a pull ends: Robolectric
		// draws no frames to end that animation) loads the first page again, with load more back on
		Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
		pulled.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) pulled.get(page(7).findViewById(R.id.discovery_fragment_srl))).onRefresh();
		Phone.await(() -> news(list(7)) == 30 && list(7).getFooterViewsCount() == 1);
	}

	@Test
	public void showsRetryWhenTheServerIsDownAndLoadsOnRetry() throws Exception {
		System.setProperty("wifiin.server", "http://127.0.0.1:1");
		activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		View empty = page(0).findViewById(R.id.discovery_fragment_empty_ll);
		Phone.await(() -> empty.getVisibility() == View.VISIBLE);

		BackendServer.start();
		page(0).findViewById(R.id.discovery_fragment_empty_retry_btn).performClick();
		Phone.await(() -> news(list(0)) == 2);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void loadsTheNewsOnceEveryAdSlotHasAnswered() throws Exception {
		((WiFiinApplication) RuntimeEnvironment.getApplication()).isAFPInit = true;
		activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		Phone.await(() -> list(0).getAdapter() != null && news(list(0)) == 2);
	}
}
