package com.evtatix.ui.trafficstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.TrafficTestSupport;
import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.INEService;
import com.evtatix.inesdk.PartnerFuncation;
import com.evtatix.inesdk.RunningIne;
import com.evtatix.inesdk.sdkEntity.AppFlowRecord;
import com.evtatix.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTrafficDetailsActivityTest {

	private static final long MB = 1024 * 1024;
	private static final String APP = "com.tencent.mm";

	private static String text(AppTrafficDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static long mobileToday(Context context, String userId, String day) {
		long sum = 0;
		for (AppFlowRecord r : PartnerFuncation.queryAppFlowRecord(context, userId, APP, day)) {
			sum += r.getMobileUp() + r.getMobileDown();
		}
		return sum;
	}

	private static AppTrafficDetailsActivity open(Context context) {
		return Robolectric.buildActivity(AppTrafficDetailsActivity.class,
				new Intent(context, AppTrafficDetailsActivity.class).putExtra("packageName", APP)).setup().get();
	}

	@Test
	public void showsTheAppsTrafficAndItsSwitchBlocksAndAllowsIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String userId = String.valueOf(TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false).getFields().getUserId());
		INEService service = RunningIne.start(userId, null);
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		service.getFlowCallback().onFlowReport("1", "微信", APP, day + "-09", MB, 2 * MB, MB, MB);

		AppTrafficDetailsActivity activity = open(context);
		assertEquals("APP流量统计", text(activity, R.id.title_actionbar_tv));
		assertEquals("今天:3.0M", text(activity, R.id.traffic_use_today_tv));
		assertEquals("本月使用:3.0M", text(activity, R.id.traffic_use_total_tv));
		assertEquals("下载:2.0M", text(activity, R.id.traffic_cellular_traffic_download_tv));
		assertEquals("总计:2.0M", text(activity, R.id.traffic_wifi_traffic_total_tv));
		View appSwitch = activity.findViewById(R.id.traffic_fragment_app_item_switch_ib);
		assertTrue(appSwitch.isSelected());

		appSwitch.performClick();
		assertFalse(appSwitch.isSelected());
		assertFalse(Utils.getPreferenceBoolean(context, userId + APP, true));
		assertEquals("REJECT", INEControler.getInstance(context).getAppFilter(context, APP));
		service.getFlowCallback().onFlowReport("2", "微信", APP, day + "-10", MB, MB, 0, 0);
		assertEquals(3 * MB, mobileToday(context, userId, day));

		appSwitch.performClick();
		assertTrue(appSwitch.isSelected());
		assertEquals("DIRECT", INEControler.getInstance(context).getAppFilter(context, APP));
		service.getFlowCallback().onFlowReport("3", "微信", APP, day + "-10", MB, MB, 0, 0);
		assertEquals(5 * MB, mobileToday(context, userId, day));
		assertTrue(open(context).findViewById(R.id.traffic_fragment_app_item_switch_ib).isSelected());
	}

	@Test
	public void withTheRuleSwitchOffTheAppIsAllowedWithoutASwitch() {
		Context context = RuntimeEnvironment.getApplication();
		String userId = String.valueOf(TrafficTestSupport.logIn(TrafficTestSupport.newPhone(), false).getFields().getUserId());
		RunningIne.start(userId, null);
		Utils.setPreferenceBoolean(context, userId + "configRule", false);

		AppTrafficDetailsActivity activity = open(context);
		assertEquals(View.GONE, activity.findViewById(R.id.traffic_fragment_app_item_switch_ib).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.traffic_fragment_app_item_default_allow_tv).getVisibility());
	}
}
