package com.evtatix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.evtatix.MainTabHostActivity;
import com.evtatix.Phone;
import com.evtatix.R;
import com.evtatix.SplashActivity;
import com.evtatix.WiFiinUIActivity;
import com.evtatix.entity.WiFiPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The free-Wi-Fi notice: an operator hotspot in range that the phone is not on raises a
 * notification that opens the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanWiFiSignalReceiverTest {

	private Phone phone;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		PortalServer.start();
		phone = new Phone();
		phone.user(0);
		notifications = (NotificationManager) phone.context.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildActivity(WiFiinUIActivity.class).setup();
	}

	private static boolean listed(String ssid) {
		for (WiFiPoint point : ScanWiFiSignalReceiver.getInstance().getFinalResult()) {
			if (ssid.equals(point.getSsid())) return true;
		}
		return false;
	}

	/** The phone scans and finds this hotspot; returns once the app has sorted it into its list. */
	private void inRange(String ssid, String bssid) {
		phone.sees(ssid, bssid, "[ESS]").scanned();
		Phone.await(() -> listed(ssid));
	}

	@Test
	public void anOperatorHotspotInRangeRaisesANoticeThatOpensTheApp() {
		inRange("CMCC", "00:11:22:33:44:01");

		Notification notice = shadowOf(notifications).getNotification(100);
		assertNotNull(notice);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNoticeOnceTheDrawerTurnedTheReminderOff() {
		MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		main.findViewById(R.id.drawer_remind_btn).performClick();

		inRange("CMCC", "00:11:22:33:44:01");

		assertNull(shadowOf(notifications).getNotification(100));
	}

	@Test
	public void twoNoticesADayAtMost() {
		inRange("CMCC", "00:11:22:33:44:01");
		assertNotNull(shadowOf(notifications).getNotification(100));
		notifications.cancelAll();
		inRange("ChinaUnicom", "00:11:22:33:44:02");
		assertNotNull(shadowOf(notifications).getNotification(100));
		notifications.cancelAll();

		inRange("CMCC-WEB", "00:11:22:33:44:07");

		assertNull(shadowOf(notifications).getNotification(100));
	}

	@Test
	public void theNeighbouringNetworksAreTheScannedOnes() {
		phone.sees("Home", "66:77:88:99:aa:bb", "[WPA2-PSK-CCMP][ESS]");
		inRange("CMCC", "00:11:22:33:44:01");

		String info = new Gson().toJson(ScanWiFiSignalReceiver.getInstance().getNeighboringWifiInfo());

		assertTrue(info, info.contains("\"Home\"") && info.contains("\"CMCC\""));
	}
}
