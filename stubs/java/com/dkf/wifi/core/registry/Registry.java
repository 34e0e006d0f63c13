package com.dkf.wifi.core.registry;

import android.content.Context;

/**
 * Stand-in for the telecom Wi-Fi core's registry (not served): remembers the context the core was
 * registered in, until it is unregistered.
 */
public class Registry {

	private static final Registry instance = new Registry();

	private Context context;

	public static Registry getInstance() {
		return instance;
	}

	public synchronized void register(Context context) {
		this.context = context;
	}

	public synchronized void unregister() {
		context = null;
	}

	/** The context registered last; null when none is. */
	public synchronized Context getContext() {
		return context;
	}
}
