package com.alimama.mobile.sdk.config;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Alimama ad SDK's entry (an ad service that can't be had here). A plain stand-in:
 * every feed request is answered, on the main thread, with "no ad" for its slot.
 */
public class MMUSDKFactory {

	/** The error code of a request that got no ad. */
	public static final int NO_AD = 204;

	private static final MMUSDKFactory SDK = new MMUSDKFactory();

	public static MMUSDKFactory getMMUSDK() {
		return SDK;
	}

	/** Requests the feed ads of the slot: the listener is told there are none. */
	public void attach(final MMUFeedProperties properties) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (properties.listener != null) {
					properties.listener.onRequestFeedAdFail(properties.slotId, NO_AD);
				}
			}
		});
	}
}
