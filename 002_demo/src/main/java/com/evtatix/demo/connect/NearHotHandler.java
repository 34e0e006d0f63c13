/*
 * Delivers the nearby-hotspot result from NearHotTask to the caller's callback. It then clears the
 * SDK's nearBy flag.
 */
package com.evtatix.demo.connect;

import android.os.Handler;
import android.os.Message;

import com.evtatix.demo.sdk.GetNearHotCallBack;

import java.util.List;

/**
 * 免费热点列表Handler
 */
class NearHotHandler extends Handler {
	final NearHotTask task;
	private final GetNearHotCallBack callback;
	NearHotHandler(NearHotTask task, GetNearHotCallBack callback) {
		// The no-argument Handler constructor binds to the Looper of the constructing thread, so
		// handleMessage runs on that thread.
		super();
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				List hotSpotList = (List) msg.obj;
				if (callback != null) {
					callback.getNearHotSuccess(hotSpotList);
				}
				// The flag is cleared even when no callback is set, but only for message 1.
				task.sdk.nearBy = false;
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
