package com.selrarix.ui.business.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrarix.ui.business.DataBaseApi;
import com.selrarix.ui.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall's apps database: one row an app downloaded from it, with whether it is installed
 * (intall_state) and has earned its score (score_state).
 */
public class DataBaseFactory {

	static final String TABLE = "dev_ads";

	public static DataBaseApi create(Context context) {
		final SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "selrarix_ads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (soft_id INTEGER, soft_pack TEXT, soft_name TEXT, soft_url TEXT,"
						+ " intall_state INTEGER DEFAULT 0, score_state INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return new DataBaseApi() {
			@Override
			public List select(String where, String[] args) {
				List<DevAdsVo> list = new ArrayList<DevAdsVo>();
				Cursor cursor = helper.getReadableDatabase().query(TABLE,
						new String[] { "soft_id", "soft_pack", "soft_name", "soft_url", "intall_state" }, where, args, null, null, null);
				try {
					while (cursor.moveToNext()) {
						DevAdsVo vo = new DevAdsVo();
						vo.setSoftID(cursor.getInt(0));
						vo.setSoftPack(cursor.getString(1));
						vo.setSoftName(cursor.getString(2));
						vo.setSoftUrl(cursor.getString(3));
						vo.setInstalled(cursor.getInt(4));
						list.add(vo);
					}
				} finally {
					cursor.close();
				}
				return list;
			}
		};
	}
}
