package com.evtatix.wifisdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.evtatix.Phone;
import com.evtatix.wifisdk.sdk.SdkTestSupport;
import com.evtatix.wifisdk.sdk.WifiinSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's Wi-Fi state receivers, registered by its joins as they run, hearing the phone's Wi-Fi
 * broadcasts: a join to the hotspot ends the wait, an authentication error ends it as a wrong
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiversTest {

	private Phone phone;
	private Context context;
	private WifiManager wifi;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		phone.mobileOff();
		context = phone.context;
		wifi = phone.wifi;
	}

	/** The supplicant says the hotspot refused the password. */
	private void refused() {
		context.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
	}

	/** WifiConnector's join on its own thread, as the SDK's tasks run it. */
	private int[] join(final String ssid) {
		final int[] result = { 0 };
		new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = new WifiConnector().connect(context, ssid);
			}
		}).start();
		return result;
	}

	@Test
	public void theJoinEndsWhenThePhoneIsOnTheHotspot() throws Exception {
		final int[] result = join("Cafe-Free");
		Phone.await(() -> phone.configured("Cafe-Free") != null);

		phone.joined("Cafe-Free", "aa:bb:cc:dd:ee:01");
		Phone.await(() -> result[0] != 0);

		assertEquals(1007, result[0]);
	}

	@Test
	public void anAuthenticationErrorEndsTheJoinAsAWrongPassword() throws Exception {
		final int[] result = join("Cafe-Free");
		Phone.await(() -> phone.configured("Cafe-Free") != null);

		refused();
		Phone.await(() -> result[0] != 0);

		assertEquals(2033, result[0]);
	}

	@Test
	public void aRefusedPasswordEndsAPersonalJoinWithItsError() throws Exception {
		SdkTestSupport.bind(context, "42");
		final SdkTestSupport.Connect callback = new SdkTestSupport.Connect();
		WifiinSDK.getInstance(context).connectPersonalWIFi("HomeNet", "not-the-password", "[WPA2-PSK-CCMP][ESS]",
				"aa:bb:cc:dd:ee:ff", 0, "39.9", "116.4", 1, callback);
		Phone.await(() -> phone.configured("HomeNet") != null && shadowOf(wifi).getLastEnabledNetwork() != null);

		refused();
		Phone.await(() -> callback.error != 0);

		assertEquals(2033, callback.error);
		assertTrue(callback.progress.contains(1002));
	}
}
