package com.evtatix.demo.connect;

/**
 * The SDK's listener on TickTimer ("SDKLooker"): while a connection is up the timer ticks once a
 * second, and every 60th tick sends a heartbeat. The tick count goes along, so only the first
 * heartbeat (tick 60) may start a relogin when it fails (SDK.reLogin takes counts up to 60).
 */
class SdkTimerCallback implements TickCallback {
	final SDK sdk;

	SdkTimerCallback(SDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onResult(int tick) {
		if (tick % 60 == 0) {
			sdk.sendHeart(tick);
		}
	}
}
