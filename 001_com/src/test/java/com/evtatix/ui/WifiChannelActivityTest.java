package com.evtatix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.ui.channel.wifi.graph.ChannelGraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiChannelActivityTest {

	private WifiManager wifiManager;

	@Before
	public void setUp() {
		wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	private ChannelGraphView open() {
		WifiChannelActivity activity = Robolectric.buildActivity(WifiChannelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ChannelGraphView) activity.findViewById(R.id.channelGraph2);
	}

	/** Taps the graph low on the arch of an access point on that frequency, and waits a second. */
	private static void tap(ChannelGraphView graph, int frequency) {
		float x = graph.channelX(frequency), y = graph.levelY(-95);
		long now = SystemClock.uptimeMillis();
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		graph.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEachAccessPointOnItsChannelAndTheDetailsOfATappedOne() {
		List<ScanResult> results = Arrays.asList(
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -45, 2412),
				ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:06", "", -60, 2437),
				ShadowScanResult.newInstance("Office", "00:11:22:33:44:0b", "[WPA2-PSK-CCMP][ESS]", -70, 2462),
				ShadowScanResult.newInstance("Home-5G", "00:11:22:33:44:24", "[WPA2-PSK-CCMP][ESS]", -55, 5180));
		shadowOf(wifiManager).setScanResults(results);
		ChannelGraphView graph = open();
		Context context = graph.getContext();
		int[] channels = { 1, 6, 11, 36 };
		for (int i = 0; i < results.size(); i++) {
			ScanResult result = results.get(i);
			tap(graph, result.frequency);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(result.SSID, text(dialog, R.id.access_ssid));
			assertEquals(context.getString(R.string.channel_channel, channels[i]), text(dialog, R.id.access_channel));
			assertEquals(context.getString(R.string.channel_bssid, result.BSSID), text(dialog, R.id.access_bssid));
			assertEquals(context.getString(R.string.channel_level, result.level), text(dialog, R.id.access_level));
			dialog.cancel();
		}
		Dialog cafe = ShadowDialog.getShownDialogs().get(1);
		assertEquals(context.getString(R.string.channel_security, context.getString(R.string.channel_open)),
				text(cafe, R.id.access_security));
	}

	@Test
	public void showsNoAccessPointWithoutScanResults() {
		shadowOf(wifiManager).setScanResults(Collections.<ScanResult>emptyList());
		ChannelGraphView graph = open();
		tap(graph, 2437);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aTapWhereArchesOverlapListsThemAndATapOnOneShowsItsDetails() {
		shadowOf(wifiManager).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:06", "[ESS]", -60, 2437),
				ShadowScanResult.newInstance("Shop", "00:11:22:33:44:07", "[WPA2-PSK-CCMP][ESS]", -50, 2442),
				ShadowScanResult.newInstance("Office", "00:11:22:33:44:0b", "[ESS]", -70, 2462)));
		ChannelGraphView graph = open();
		tap(graph, 2437);
		Dialog list = ShadowDialog.getLatestDialog();
		ListView listView = (ListView) list.findViewById(R.id.access_details_listview);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("Shop", ((ScanResult) listView.getAdapter().getItem(1)).SSID);

		View shop = listView.getChildAt(1);
		listView.performItemClick(shop, 1, listView.getAdapter().getItemId(1));
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail != list && detail.isShowing());
		assertEquals("Shop", text(detail, R.id.access_ssid));
		assertEquals(graph.getContext().getString(R.string.channel_channel, 7), text(detail, R.id.access_channel));
	}
}
