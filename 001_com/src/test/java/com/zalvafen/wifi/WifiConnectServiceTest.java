package com.zalvafen.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dkf.wifi.core.TaskCallback;
import com.dkf.wifi.core.registry.Registry;
import com.evtatix.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The telecom SDK's connect service, started as the host starts it. The telecom core is a
 * stand-in whose logins fail, so a login ends by clearing the connection's listeners and interval.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectServiceTest {

	/** What a client of the connection has set, which a failed login clears. */
	private static void listenTo(ConnectionManager manager) {
		TaskCallback listener = new TaskCallback() {
			@Override
			public void onResult(int result) {
			}
		};
		manager.setStateListener(listener);
		manager.setConnectListener(listener);
		manager.setInterval(60000L);
	}

	@Test
	public void aConnectRequestLogsInOnceThroughTheCore() throws Exception {
		Intent request = new Intent().putExtra("flag", 2);
		WifiConnectService service = Robolectric.buildService(WifiConnectService.class, request).create().get();

		assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(request, 0, 1));
		ConnectionManager manager = service.connectionManager;
		listenTo(manager);
		Phone.await(() -> manager.interval == 0);

		assertSame(service, Registry.getInstance().getContext());
		assertSame(service, manager.context);
		assertEquals(0L, manager.interval);
		assertNull(manager.stateListener);
		assertNull(manager.connectListener);
		assertNull(service.connectThread);
	}

	@Test
	public void aPlainStartKeepsAThreadThatLogsInAgainWhenOffline() throws Exception {
		WifiConnectService service = Robolectric.buildService(WifiConnectService.class).create().get();

		service.onStartCommand(new Intent(), 0, 1);
		ConnectionManager manager = service.connectionManager;
		listenTo(manager);
		Phone.await(() -> manager.interval == 0);

		assertTrue(service.connectThread.isAlive());
		assertEquals(0L, manager.interval);
		assertNull(manager.connectListener);
		service.connectThread.interrupt();
	}
}
