package com.evtatix.inesdk;

import com.evtatix.inesdk.utils.ServiceConstants;

/**
 * The VPN was granted before: StartVPN answers the controller at once and closes.
 */
public class VpnPreparedRunnable implements Runnable {

	private final StartVPN activity;

	public VpnPreparedRunnable(StartVPN activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		INEControler.getInstance(activity.getApplicationContext()).serviceStart(ServiceConstants.VPN_GRANTED);
		activity.finish();
	}
}
