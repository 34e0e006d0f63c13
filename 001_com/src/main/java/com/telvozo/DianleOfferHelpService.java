package com.telvozo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the offer wall's downloads while the app runs: the packages downloaded from its offers
 * (downedApps) and from its deep tasks (downedTaskApps), whose credit the wall refreshes when it
 * comes back.
 */
public class DianleOfferHelpService extends Service {

	public static List<String> downedApps = new ArrayList<String>();
	public static List<String> downedTaskApps = new ArrayList<String>();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
