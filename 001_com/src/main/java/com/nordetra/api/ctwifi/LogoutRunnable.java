package com.nordetra.api.ctwifi;

/**
 * Runs a logout asked for on the main thread on a thread of its own.
 */
class LogoutRunnable implements Runnable {
	final CtWifiLoginManager manager;

	LogoutRunnable(CtWifiLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.doLogout();
	}
}
