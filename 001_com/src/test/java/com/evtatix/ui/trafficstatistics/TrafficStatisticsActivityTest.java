package com.evtatix.ui.trafficstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.TrafficTestSupport;
import com.evtatix.inesdk.INEService;
import com.evtatix.inesdk.RunningIne;
import com.evtatix.ui.trafficstatistics.adapter.TabPagerAdapter;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsActivityTest {

	private static final long MB = 1024 * 1024;

	private static String format(Calendar day, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.requestedPermissions = new String[] { android.Manifest.permission.INTERNET };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void showsTheCountedTrafficByDayMonthAndAppAndStepsBackToLastMonth() throws Exception {
		String userId = String.valueOf(TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false).getFields().getUserId());
		INEService service = RunningIne.start(userId, null);
		installApp("com.tencent.mm", "微信");
		installApp("com.example.news", "新闻");
		Calendar today = Calendar.getInstance();
		Calendar lastMonthEnd = Calendar.getInstance();
		lastMonthEnd.set(Calendar.DAY_OF_MONTH, 1);
		lastMonthEnd.add(Calendar.DAY_OF_MONTH, -1);
		// this hour's traffic: the APP page counts the month through the current hour
		String hour = format(today, "yyyy-MM-dd-HH");
		service.getFlowCallback().onFlowReport("1", "微信", "com.tencent.mm", hour, MB, 2 * MB, MB, MB);
		service.getFlowCallback().onFlowReport("2", "新闻", "com.example.news", hour, MB / 2, MB / 2, 0, 0);
		service.getFlowCallback().onFlowReport("3", "微信", "com.tencent.mm", format(lastMonthEnd, "yyyy-MM-dd") + "-20", 2 * MB, 3 * MB, 0, 0);

		TrafficStatisticsActivity activity = Robolectric.buildActivity(TrafficStatisticsActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.traffic_statistics_viewpager);
		TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();

		View dayPage = pages.getItem(0).getView();
		assertEquals(format(today, "MM月dd日"), text(dayPage, R.id.traffic_fragment_day_date_tv));
		assertEquals("今天:4.0M", text(dayPage, R.id.traffic_use_today_tv));
		assertEquals("总计:4.0M", text(dayPage, R.id.traffic_cellular_traffic_total_tv));
		assertEquals("上传:1.5M", text(dayPage, R.id.traffic_cellular_traffic_upload_tv));
		assertEquals("下载:2.5M", text(dayPage, R.id.traffic_cellular_traffic_download_tv));
		assertEquals("总计:2.0M", text(dayPage, R.id.traffic_wifi_traffic_total_tv));
		assertEquals("本月使用:4.0M", text(dayPage, R.id.traffic_use_total_tv));

		// a tap on the chart's point of this hour (x of 0..24, the top of the range) shows its value
		LinearLayout chart = (LinearLayout) dayPage.findViewById(R.id.traffic_line_chart_ll);
		GraphicalView graph = (GraphicalView) chart.getChildAt(0);
		float x = graph.getWidth() * today.get(Calendar.HOUR_OF_DAY) / 24f;
		long now = SystemClock.uptimeMillis();
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertEquals("4.0M", ((TextView) popup.getContentView().findViewById(R.id.traffic_chart_pop_tv)).getText().toString());

		// back to the last day of the last month, whose total replaces this month's
		for (int i = 0; i < today.get(Calendar.DAY_OF_MONTH); i++) {
			dayPage.findViewById(R.id.traffic_fragment_select_time_left_ib).performClick();
		}
		assertEquals(format(lastMonthEnd, "MM月dd日"), text(dayPage, R.id.traffic_fragment_day_date_tv));
		assertEquals("总计:5.0M", text(dayPage, R.id.traffic_cellular_traffic_total_tv));
		assertEquals((lastMonthEnd.get(Calendar.MONTH) + 1) + "月使用:5.0M", text(dayPage, R.id.traffic_use_total_tv));

		View monthPage = pages.getItem(1).getView();
		assertEquals("本月使用:4.0M", text(monthPage, R.id.traffic_use_total_tv));
		assertEquals("总计:2.0M", text(monthPage, R.id.traffic_wifi_traffic_total_tv));

		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		final View appPage = pages.getItem(2).getView();
		final ListView apps = (ListView) appPage.findViewById(R.id.traffic_fragment_app_lv);
		Phone.await(() -> apps.getAdapter() != null);
		View first = apps.getAdapter().getView(0, null, apps);
		assertEquals("微信", text(first, R.id.traffic_fragment_app_item_name));
		assertEquals("本月已用:5M", text(first, R.id.traffic_fragment_app_item_use_traffic));
		View second = apps.getAdapter().getView(1, null, apps);
		assertEquals("新闻", text(second, R.id.traffic_fragment_app_item_name));
		assertEquals("本月已用:1M", text(second, R.id.traffic_fragment_app_item_use_traffic));
		apps.performItemClick(first, 0, 0);
		android.content.Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppTrafficDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("com.tencent.mm", details.getStringExtra("packageName"));
	}

	@Test
	public void showsTheFiguresInALocaleWithADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			String userId = String.valueOf(TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false).getFields().getUserId());
			INEService service = RunningIne.start(userId, null);
			service.getFlowCallback().onFlowReport("1", "微信", "com.tencent.mm", format(Calendar.getInstance(), "yyyy-MM-dd") + "-09",
					MB / 2, MB, 0, 0);
			TrafficStatisticsActivity activity = Robolectric.buildActivity(TrafficStatisticsActivity.class).setup().get();
			View dayPage = ((TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.traffic_statistics_viewpager)).getAdapter()).getItem(0).getView();
			assertEquals("今天:1.5M", text(dayPage, R.id.traffic_use_today_tv));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void asksToTurnTheServiceOnBeforeItEverRan() throws Exception {
		TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false);
		TrafficStatisticsActivity activity = Robolectric.buildActivity(TrafficStatisticsActivity.class).setup().get();
		String prompt = activity.getString(R.string.traffic_day_fragment_prompt1);
		assertEquals(prompt, ShadowToast.getTextOfLatestToast());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.traffic_statistics_viewpager);
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		final View appPage = ((TabPagerAdapter) pager.getAdapter()).getItem(2).getView();
		Phone.await(() -> prompt.equals(text(appPage, R.id.traffic_fragment_app_empty_tv)));
	}
}
