package com.telvozo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Dianle offer wall's background service, as com.evtatix.MyService exposes it. The offer
 * wall's SDK core is not in the app, so it has no offers to follow: started, it stops itself.
 */
public class DianleOfferHelpService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
