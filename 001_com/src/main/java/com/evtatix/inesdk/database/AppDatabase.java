package com.evtatix.inesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtatix.inesdk.sdkEntity.AppFlowRecord;
import com.evtatix.inesdk.sdkEntity.FlowData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量记录数据库: the traffic the INE service counted, in bytes, per user and time (an hour
 * "yyyy-MM-dd-HH" or a day "yyyy-MM-dd"), in total (table flow) and per app (table app_flow).
 * Saving adds to what a time already holds. A query for a list of hours or days answers one
 * record per key, with zeros where nothing was counted; a day sums itself and its hours. Each
 * call closes the database when it is done.
 */
public class AppDatabase extends SQLiteOpenHelper {

	private static final String COUNTERS = "mobileUp INTEGER NOT NULL DEFAULT 0, mobileDown INTEGER NOT NULL DEFAULT 0, "
			+ "wifiUp INTEGER NOT NULL DEFAULT 0, wifiDown INTEGER NOT NULL DEFAULT 0";
	private static final String ADD = " SET mobileUp = mobileUp + ?, mobileDown = mobileDown + ?, wifiUp = wifiUp + ?, wifiDown = wifiDown + ?";
	private static final String SUMS = "SELECT TOTAL(mobileUp), TOTAL(mobileDown), TOTAL(wifiUp), TOTAL(wifiDown) FROM ";
	/** A time key and, for a day, its hours. */
	private static final String AT = " AND (time = ? OR time LIKE ?)";

	public AppDatabase(Context context) {
		super(context, "ine_flow.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE flow (userId INTEGER NOT NULL, time TEXT NOT NULL, " + COUNTERS + ", PRIMARY KEY (userId, time))");
		db.execSQL("CREATE TABLE app_flow (userId INTEGER NOT NULL, packageName TEXT NOT NULL, appName TEXT, time TEXT NOT NULL, "
				+ COUNTERS + ", PRIMARY KEY (userId, packageName, time))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds each time's totals to the user's records. */
	public void saveFlow(int userId, Map<String, FlowData> flowDataMap) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (FlowData f : flowDataMap.values()) {
				ContentValues key = new ContentValues();
				key.put("userId", userId);
				key.put("time", f.getTime());
				db.insertWithOnConflict("flow", null, key, SQLiteDatabase.CONFLICT_IGNORE);
				db.execSQL("UPDATE flow" + ADD + " WHERE userId = ? AND time = ?", new Object[] { f.getMobileUp(), f.getMobileDown(),
						f.getWifiUp(), f.getWifiDown(), userId, f.getTime() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/** Adds each app's traffic (package name to record, by date) to the user's records. */
	public void saveAppFlow(int userId, Map<String, Map<String, AppFlowRecord>> appFlowMap) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map<String, AppFlowRecord> apps : appFlowMap.values()) {
				for (AppFlowRecord r : apps.values()) {
					ContentValues key = new ContentValues();
					key.put("userId", userId);
					key.put("packageName", r.getPackageName());
					key.put("appName", r.getAppName());
					key.put("time", r.getTime());
					db.insertWithOnConflict("app_flow", null, key, SQLiteDatabase.CONFLICT_IGNORE);
					db.execSQL("UPDATE app_flow" + ADD + " WHERE userId = ? AND packageName = ? AND time = ?", new Object[] {
							r.getMobileUp(), r.getMobileDown(), r.getWifiUp(), r.getWifiDown(), userId, r.getPackageName(), r.getTime() });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	private long[] sums(String table, String where, String... args) {
		Cursor c = getReadableDatabase().rawQuery(SUMS + table + " WHERE " + where, args);
		try {
			c.moveToFirst();
			return new long[] { c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3) };
		} finally {
			c.close();
		}
	}

	private FlowData flow(int userId, String time) {
		long[] s = sums("flow", "userId = ?" + AT, String.valueOf(userId), time, time + "-%");
		FlowData f = new FlowData();
		f.setUserId(userId);
		f.setTime(time);
		f.setMobileUp(s[0]);
		f.setMobileDown(s[1]);
		f.setWifiUp(s[2]);
		f.setWifiDown(s[3]);
		return f;
	}

	private AppFlowRecord appFlow(int userId, String packageName, String time) {
		long[] s = sums("app_flow", "userId = ? AND packageName = ?" + AT, String.valueOf(userId), packageName, time, time + "-%");
		AppFlowRecord r = new AppFlowRecord();
		r.setPackageName(packageName);
		r.setTime(time);
		r.setMobileUp(s[0]);
		r.setMobileDown(s[1]);
		r.setWifiUp(s[2]);
		r.setWifiDown(s[3]);
		return r;
	}

	public List<FlowData> queryFlowForHours(int userId, String[] hours) {
		List<FlowData> list = new ArrayList<FlowData>();
		for (String hour : hours) {
			list.add(flow(userId, hour));
		}
		close();
		return list;
	}

	public List<FlowData> queryFlowForDays(int userId, List<String> days) {
		List<FlowData> list = new ArrayList<FlowData>();
		for (String day : days) {
			list.add(flow(userId, day));
		}
		close();
		return list;
	}

	public List<AppFlowRecord> queryAppFlowForHours(int userId, String packageName, String[] hours) {
		List<AppFlowRecord> list = new ArrayList<AppFlowRecord>();
		for (String hour : hours) {
			list.add(appFlow(userId, packageName, hour));
		}
		close();
		return list;
	}

	public List<AppFlowRecord> queryAppFlowForDays(int userId, String packageName, List<String> days) {
		List<AppFlowRecord> list = new ArrayList<AppFlowRecord>();
		for (String day : days) {
			list.add(appFlow(userId, packageName, day));
		}
		close();
		return list;
	}

	/** Each app's traffic (mobile and Wi-Fi, up and down) from startDate through endDate. */
	public Map<String, Long> queryAppTotalFlow(int userId, List<String> packageList, String startDate, String endDate) {
		Map<String, Long> map = new HashMap<String, Long>();
		for (String packageName : packageList) {
			long[] s = sums("app_flow", "userId = ? AND packageName = ? AND time >= ? AND (time <= ? OR time LIKE ?)",
					String.valueOf(userId), packageName, startDate, endDate, endDate + "-%");
			map.put(packageName, s[0] + s[1] + s[2] + s[3]);
		}
		close();
		return map;
	}

	/** The apps of the user key that have traffic counted up to date. */
	public List<String> queryAllAppFlow(String key, String date) {
		List<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT packageName FROM app_flow WHERE userId = ? AND (time <= ? OR time LIKE ?)"
				+ " ORDER BY packageName", new String[] { key, date, date + "-%" });
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
			close();
		}
		return list;
	}
}
