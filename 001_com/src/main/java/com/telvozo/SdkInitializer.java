package com.telvozo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The Dianle offer wall's access to its offer server, which can't be had here: the wall is set up
 * with its app id, and every list it asks for (offers, deep tasks) comes back empty, on the main
 * thread, as does the money earned through it (none).
 */
public class SdkInitializer {

	static String appId;

	/** Sets the wall up for the app id. */
	public static void init(Context context, String id) {
		appId = id;
	}

	/** The offers of the wall's first tab. */
	public static void loadOffers(Context context, String category, final AbstractListLoadListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onDataLoaded(new ArrayList());
			}
		});
	}

	/** The deep tasks of the wall's second tab. */
	public static void loadDeepTasks(Context context, final LoadTasksCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onDataLoaded(new ArrayList());
			}
		});
	}

	/** The money earned through the wall. */
	public static void fetchMoney(final MoneyLoadCallback callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onMoneyLoaded("0");
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
