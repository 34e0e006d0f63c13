package cn.waps;

import android.content.Context;

/**
 * Stand-in for the Waps ad and offer-wall SDK's connection (an ad service that can't be had here).
 * A plain stand-in: the connection is made and closed, and carries no ads or offers.
 */
public class AppConnect {

	private static AppConnect instance;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** Ends the connection; the next getInstance makes a new one. */
	public void close() {
		synchronized (AppConnect.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
