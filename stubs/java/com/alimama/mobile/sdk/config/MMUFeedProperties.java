package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.listener.MMUFeedListener;

/**
 * Stand-in for the Alimama ad SDK's feed ad request (the SDK isn't served): the slot, the listener
 * told of the answer, the wanted ad image size.
 */
public class MMUFeedProperties extends MmuProperties {

	final Activity activity;
	MMUFeedListener listener;
	int width;
	int height;

	public MMUFeedProperties(Activity activity, String slotId) {
		super(slotId);
		this.activity = activity;
	}

	public void setMMUFeedListener(MMUFeedListener listener) {
		this.listener = listener;
	}

	public void setAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
