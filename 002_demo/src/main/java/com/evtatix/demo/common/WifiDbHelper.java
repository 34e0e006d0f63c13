package com.evtatix.demo.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * key--value数据库帮助类
 *
 */
public class WifiDbHelper extends SQLiteOpenHelper {

	// 上下文
	// 数据库文件名
	// 工厂（一般都是null）
	// 版本号（不能降版本）
	public WifiDbHelper(Context context, String dbName) {
		// Version 2. A fresh install gets onCreate, and a database at a lower version gets
		// onUpgrade.
		super(context, dbName, null, 2);
	}

	/**
	 * 更新数据库的时候调用次方法
	 *
	 * @param db
	 *            数据库对象
	 * @param oldVersion
	 *            旧版本的版本号
	 * @param newVersion
	 *            新版本的版本号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 当发布新版本时的升级
		if (newVersion > oldVersion) {
			// Upgrades add these two tables if they are absent, then add ap_list's psk and mac
			// columns. key_value comes from onCreate, so an upgraded database keeps its rows.
			// Other existing tables are never altered.
			db.execSQL("create table if not exists key_wifi(apid text,latitude text,longitude text,grade text,psk text,security text,mac text,ssid text,share text,apType text,ci text)");
			db.execSQL("create table if not exists ap_list(apid char(64) not null, apType text, ssid text,other text)");
			db.execSQL("alter table ap_list add column psk text");
			db.execSQL("alter table ap_list add column mac text");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table key_value(key char(64) not null, value text)");
		db.execSQL("create table if not exists key_wifi(apid text,latitude text,longitude text,grade text,psk text,security text,mac text,ssid text,share text,apType text,ci text)");
		db.execSQL("create table ap_list(apid char(64) not null, apType text, ssid text,other text)");
		// The app's wifisdk keeps each AP family's psk and mac patterns in the same table.
		db.execSQL("alter table ap_list add column psk text");
		db.execSQL("alter table ap_list add column mac text");
	}
}
