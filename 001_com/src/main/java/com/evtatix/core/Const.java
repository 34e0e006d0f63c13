package com.evtatix.core;

import android.os.Environment;

/**
 * The app's constants: its database and the folder where it caches downloaded images.
 */
public class Const {

	/**
	 * The app's key-value and event database (DBHelper); Utils.copyDbFile names it w.db. Not
	 * wifiin.db: that is the Wi-Fi SDK's own database (wifisdk AppConstants.DB_PATH_FORMAT).
	 */
	public static final String dbPath = "w.db";

	/** Downloaded images, each under the MD5 of its URL. */
	public static final String KEY_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/wifiin/cache/";

	/** The check-in rule image. */
	public static final String checkInImagePath = KEY_CACHE_PATH + "checkin.png";
}
