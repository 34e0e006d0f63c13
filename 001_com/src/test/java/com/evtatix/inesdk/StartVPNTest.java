package com.evtatix.inesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evtatix.inesdk.utils.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartVPNTest {

	/** Records what the controller reports, as a caller of startINE sees it. */
	static class Calls implements INECallback {
		final List<String> calls = new ArrayList<String>();

		public void onStartSuccess() {
			calls.add("started");
		}

		public void onStartFail(int errorCode, String errorState) {
			calls.add("start failed " + errorCode);
		}

		public void onStopSuccess() {
			calls.add("stopped");
		}

		public void onStopFail(int errorCode, String errorState) {
			calls.add("stop failed");
		}

		public void orderStatus(int status, String state) {
		}

		public void currentRate(String upload, String download) {
		}

		public void currentTotalTrafficData(long totalSFlow, long totalRFlow) {
			calls.add("traffic " + totalSFlow + "/" + totalRFlow);
		}
	}

	private StartVPN consentScreen(Application app, Calls calls) {
		ShadowVpnService.setPrepareResult(new Intent("com.android.vpndialogs.ConfirmDialog"));
		INEControler.getInstance(app).startINE("7", calls);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StartVPN.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(StartVPN.class, started).setup().get();
	}

	@Test
	public void grantingTheVpnStartsTheServiceThatCountsTraffic() {
		Application app = RuntimeEnvironment.getApplication();
		INEService service = Robolectric.setupService(INEService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, INEService.class),
				service.onBind(new Intent(app, INEService.class)));
		Calls calls = new Calls();
		StartVPN activity = consentScreen(app, calls);

		Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals(INEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("[started]", calls.calls.toString());
		assertTrue(SdkUtils.isSdkReady(app));
		assertEquals(7, service.config.userId);
	}

	@Test
	public void refusingTheVpnReportsTheStartFailed() {
		Application app = RuntimeEnvironment.getApplication();
		Calls calls = new Calls();
		StartVPN activity = consentScreen(app, calls);

		Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals("[start failed 2]", calls.calls.toString());
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertTrue(!SdkUtils.isSdkReady(app));
	}
}
