package com.zalvafen.wifi;

import android.content.Context;
import android.content.Intent;

import com.dkf.wifi.core.registry.Registry;

/**
 * The telecom Wi-Fi SDK's entry: one instance for the app.
 */
public class TelecomSdk {

	private static TelecomSdk instance = null;

	private TelecomSdk() {
	}

	public static synchronized TelecomSdk getInstance() {
		if (instance == null) {
			instance = new TelecomSdk();
		}
		return instance;
	}

	/**
	 * Stops the SDK's connect service in the context it registered with the core, and leaves the
	 * core; nothing when it never registered.
	 */
	public void stop() {
		Context context = Registry.getInstance().getContext();
		if (context != null) {
			Registry.getInstance().unregister();
			context.stopService(new Intent(context, WifiConnectService.class));
		}
	}
}
