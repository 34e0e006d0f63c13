package com.evtatix.core;

import android.os.Environment;

/**
 * The app's constants: its database and the folder where it caches downloaded images.
 */
public class Const {

	/** The app's key-value and event database (DBHelper), named as its seed asset w.db. */
	public static final String dbPath = "w.db";

	/** Downloaded images, each under the MD5 of its URL. */
	public static final String KEY_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/wifiin/cache/";

	/** The check-in rule image. */
	public static final String checkInImagePath = KEY_CACHE_PATH + "checkin.png";

	public static class Url {
		/** 检查客户端新版本: a GET with the request's fields, encrypted, after the "?" */
		public static final String CHECK_UPDATE_URL = "http://update.example/checkUpdate?";
	}

	public static class ConstInteger {
		/**
		 * 团购返银币比率：每元返 CASH_RATE_OF_TUANGOU/100 个银币。The group-buy city screen fetches the
		 * current rate from the server (channel "dianping") into it.
		 */
		public static int CASH_RATE_OF_TUANGOU = 500;
	}
}
