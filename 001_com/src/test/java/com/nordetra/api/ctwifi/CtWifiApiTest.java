package com.nordetra.api.ctwifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ChinaNet dialer as the SDK's ChinaNet login drives it: its licence state at init, and the
 * logins it refuses before asking any portal.
 */
@RunWith(RobolectricTestRunner.class)
public class CtWifiApiTest {
	private Context context;
	private WifiManager wifi;
	private ConnectivityManager connectivity;
	private final Listener listener = new Listener();
	private final CtWifiApi api = new CtWifiApi();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		api.init(context, listener);
	}

	private void joined(String ssid) {
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void theDialerHoldsNoLicence() {
		assertEquals(Integer.valueOf(LicenceManager.ILLEGAL_REQUEST), listener.licence);
		assertEquals(LicenceManager.ILLEGAL_REQUEST, new LicenceManager(context).checkTimeCard("w123456"));
	}

	@Test
	public void loginIsRefusedOffChinaNetAndWithoutWifi() {
		joined("CMCC");
		assertEquals(10015, api.login("w123456", "pw", 15));
		assertEquals(Integer.valueOf(10015), listener.results.get(0));

		wifi.setWifiEnabled(false);
		assertEquals(10010, api.login("w123456", "pw", 15));
	}

	static class Listener implements CtWifiApi.IDialerListener {
		Integer licence;
		final List<Integer> results = new ArrayList<Integer>();

		@Override
		public void onConnectionLost() {
		}

		@Override
		public void onLicenceStateMessage(int state) {
			licence = state;
		}

		@Override
		public void onLoginResult(int result) {
			results.add(result);
		}

		@Override
		public void onLoginStatusMessage(int code, int totalSteps, int currentStep) {
		}

		@Override
		public void onLogoutStatusMessage(int state) {
		}
	}
}
