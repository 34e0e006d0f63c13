/*
 * Looks up nearby hotspots through ServerController on a worker thread. The resulting list is
 * posted as message 1 to a NearHotHandler, which passes it to the callback on the thread that
 * built this task.
 */
package com.evtatix.demo.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtatix.demo.controller.ServerController;
import com.evtatix.demo.entity.Ap;
import com.evtatix.demo.sdk.GetNearHotCallBack;

import java.util.List;

/**
 * 免费热点列表Runnable
 */
class NearHotTask implements Runnable {
	final SDK sdk;
	private final Context context;
	private final List aps;
	private final double latitude;
	private final double longitude;
	private Handler handler;

	NearHotTask(SDK sdk, Context context, List aps, double latitude, double longitude, GetNearHotCallBack callBack) {
		this.sdk = sdk;
		this.context = context;
		this.aps = aps;
		this.latitude = latitude;
		this.longitude = longitude;
		// The handler is created here, so the constructing thread must have a Looper. Without one
		// the Handler constructor throws.
		handler = new NearHotHandler(this, callBack);
	}

	@Override
	public void run() {
		// The lock on ServerController.class keeps nearby lookups from running at the same time.
		synchronized (ServerController.class) {
			ServerController serverController = new ServerController();
			List<Ap> result = serverController.findNearbyAps(context, aps, latitude, longitude);
			Message msg = handler.obtainMessage();
			msg.what = 1 ;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
