/*
 * Process-wide gateway to the event table. A single instance, created from the first Context
 * supplied, wraps EventDbHelper and shares one SQLiteDatabase handle. Each public operation opens
 * and closes through a reference count, so the handle closes only when the last overlapping caller
 * finishes. Rows hold two JSON text columns that queryEvents parses into PublicInfo objects
 * carrying their row ids, and deleteEvents removes rows by those ids.
 */
package com.evtatix.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatix.wifisdk.common.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDbUtils {

  private static EventDbUtils instance = null;
  private String TAG = "DBUtils";
  private EventDbHelper dbHelper;
  private SQLiteDatabase database;

  // Number of callers currently holding the database open
  private AtomicInteger refCount = new AtomicInteger();

  private EventDbUtils(Context context) {
    dbHelper = new EventDbHelper(context, DbConfig.DB_NAME);
    // The constructor opens a writable handle at once, outside the reference count.
    database = dbHelper.getWritableDatabase();
  }

  /**
   * Only the caller that raises the count from 0 to 1 fetches a handle; later callers share it
   * until closeDatabase brings the count back to 0.
   */
  private synchronized SQLiteDatabase openDatabase() {
    if (refCount.incrementAndGet() == 1) {
      database = dbHelper.getReadableDatabase();
    }
    return database;
  }

  /**
   * Synchronized so concurrent first calls create a single instance; later calls use their Context
   * only for the null check.
   */
  public static synchronized EventDbUtils getInstance(Context context) {
    if (context == null) {
      throw new NullPointerException("Context is null when create DBHelper");
    }
    if (instance == null) {
      instance = new EventDbUtils(context);
    }
    return instance;
  }

  private synchronized void closeDatabase() {
    // Each openDatabase needs exactly one matching closeDatabase, or the handle closes too early
    // or stays open.
    if (refCount.decrementAndGet() == 0)
      database.close();
  }

  public List<PublicInfo> queryEvents(int count) {
    List<PublicInfo> list = new ArrayList<PublicInfo>();
    SQLiteDatabase eventDatabase = this.openDatabase();
    Cursor cursor = null;
    // Returns at most count rows starting at offset 0, with no ORDER BY; the limit is bound as a
    // string parameter.
    cursor = eventDatabase.rawQuery("SELECT * FROM event LIMIT 0,?", new String[] { count + "" });
    while (cursor.moveToNext()) {
      int id = cursor.getInt(cursor.getColumnIndex("id"));
      LogUtil.e(TAG, "取出的ID---->" + id);
      String publicInfo = cursor.getString(cursor.getColumnIndex("publicInfo"));
      String desc = cursor.getString(cursor.getColumnIndex("desc"));
      // The publicInfo JSON becomes a PublicInfo and the desc JSON becomes its property map; the
      // row id is set afterwards so deleteEvents can find the row.
      PublicInfo info = (PublicInfo) JsonUtils.fromJson(publicInfo, new PublicInfoTypeToken(this).getType());
      info.setId(id);
      HashMap<String, Object> map = (HashMap<String, Object>) JsonUtils.fromJson(desc,
          new PropertiesTypeToken(this).getType());
      info.setProperties(map);
      list.add(info);
    }
    cursor.close();
    this.closeDatabase();
    return list;
  }

  public void insertEvent(String publicInfo, String desc) {
    // Values are bound as parameters, so the JSON text is stored as given.
    this.openDatabase().execSQL("INSERT INTO event(publicInfo,desc) VALUES(?, ?)",
        new String[] { publicInfo, desc });
    LogUtil.e(TAG, "成功插入一条事件 publicInfo = " + publicInfo + "," + desc);
    this.closeDatabase();
  }

  public void deleteEvents(List<PublicInfo> list) {
    try {
      // A null or empty list opens nothing and only logs.
      if (list != null && list.size() > 0) {
        SQLiteDatabase deleteEventDatabase = this.openDatabase();
        LogUtil.e(TAG, "list.size() = " + list.size());
        for (PublicInfo pi : list) {
          int id = pi.getId();
          deleteEventDatabase.execSQL("DELETE FROM event WHERE id = ?", new Object[] { id });
          LogUtil.e(TAG, " 删除数据库中保存的事件！  id = " + id);
        }
        // Reached only when every delete succeeds; an exception jumps to the catch, which only
        // logs it.
        this.closeDatabase();
      } else {
        LogUtil.e(TAG, "list == null || list.size() <= 0");
      }
    } catch (Exception e) {
      LogUtil.e(TAG, " 删除数据库信息异常了！！" + e.toString());
      e.printStackTrace();
    }
  }

}
