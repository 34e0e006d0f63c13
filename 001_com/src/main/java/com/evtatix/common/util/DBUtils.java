/*
 * Typed key-value storage and record tables on top of DBHelper. Every public method opens the
 * database through the helper, runs one or two statements, closes the cursor and database, and
 * turns any exception into a log line plus a default result: null, false or 0. Values are upserted
 * by looking the key up first and then updating or inserting, and ints and longs share the
 * key_long table. The other methods log events and return them as an EventList, look up stored
 * Wi-Fi passwords and keep named rules per user.
 */
package com.evtatix.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtatix.entity.EventList;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    /**
     * Left null when the constructor gets a null context; each method then fails inside its try
     * and returns its default.
     */
    private DBHelper helper;
    private String tag = "DBUtils";

    public DBUtils(Context context, String DBName) {
        if (context == null) {
            Log.e(tag, "====DBUtils======context null==");
            return;
        }
        helper = new DBHelper(context, DBName);
    }

    /**
     * 保存字符串到数据库
     * 
     * @param key
     *            键名
     * @param value
     *            键值
     */
    public void saveString(String key, String value) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // key_string has no unique key, so the row is looked up first: an existing key is
            // updated, a new one inserted, keeping one row per key.
            Cursor cursor = db.rawQuery("SELECT value FROM key_string" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                db.execSQL("UPDATE key_string" + " SET value = ? WHERE key = ?", new Object[] { value, key });
            } else {
                db.execSQL("INSERT INTO key_string" + "(key, value) VALUES(?, ?)", new Object[] { key, value });
            }
            cursor.close();
            // The database is closed after every call and reopened by the helper on the next one.
            db.close();
        } catch (Exception e) {
            Log.e(tag, "saveString 异常了:" + e.toString());
        }
    }

    /**
     * 保存布尔值到数据库
     * 
     * @param key
     *            键名
     * @param value
     *            键值
     */
    public void saveBoolean(String key, boolean value) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_boolean" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                // A Boolean argument is bound as 1 or 0, which queryBoolean turns back into a
                // boolean with != 0.
                db.execSQL("UPDATE key_boolean" + " SET value = ? WHERE key = ?", new Object[] { value, key });
            } else {
                db.execSQL("INSERT INTO key_boolean" + "(key, value) VALUES(?, ?)", new Object[] { key, value });
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "saveBoolean 异常了" + e.toString());
        }
    }

    /**
     * 保存整形到数据库
     * 
     * @param key
     *            键名
     * @param value
     *            键值
     */
    public void saveLong(String key, long value) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_long" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                db.execSQL("UPDATE key_long" + " SET value = ? WHERE key = ?", new Object[] { value, key });
            } else {
                db.execSQL("INSERT INTO key_long" + "(key, value) VALUES(?, ?)", new Object[] { key, value });
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "saveLong 异常了" + e.toString());
        }
    }

    /**
     * 保存int到数据库
     * 
     * @param key
     *            键名
     * @param value
     *            键值
     */
    public void saveInt(String key, int value) {
        // Writes to key_long like saveLong, so saveInt and saveLong on the same key overwrite each
        // other, and either query reads the value.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_long" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                db.execSQL("UPDATE key_long" + " SET value = ? WHERE key = ?", new Object[] { value, key });
            } else {
                db.execSQL("INSERT INTO key_long" + "(key, value) VALUES(?, ?)", new Object[] { key, value });
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "saveInt 异常了" + e.toString());
        }
    }

    /**
     * 查询字符串
     * 
     * @param key
     *            键名
     * @return 字符串
     */
    public String queryString(String key) {
        // null when the key is absent or the query fails.
        String result = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_string" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "queryString 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 查询布尔值
     * 
     * @param key
     *            键名
     * @return 布尔值
     */
    public boolean queryBoolean(String key) {
        // A missing key reads as false, the same as a stored false.
        boolean result = false;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_boolean" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                result = cursor.getLong(0) != 0;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "queryBoolean 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 查询整形
     * 
     * @param key
     *            键名
     * @return 整形
     */
    public long queryLong(String key) {
        // A missing key reads as 0, indistinguishable from a stored 0.
        long result = 0;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_long" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                result = cursor.getLong(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "queryLong 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 查询整形
     * 
     * @param key
     *            键名
     * @return 整形
     */
    public int queryInt(String key) {
        int result = 0;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_long" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "queryInt 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 保存本地账号信息
     * 
     * @param key
     *            键名
     * @param value
     *            键值
     * @return 是否保存成功
     */
    public boolean updateLocalAccount(String key, String value) {
        // Same upsert as saveString, but reports true once both statements ran without an
        // exception, whether the row was inserted or updated.
        boolean result = false;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT value FROM key_string" + " WHERE key=?", new String[] { key });
            if (cursor.moveToNext()) {
                db.execSQL("UPDATE key_string" + " SET value = ? WHERE key = ?", new Object[] { value, key });
            } else {
                db.execSQL("INSERT INTO key_string" + "(key, value) VALUES(?, ?)", new Object[] { key, value });
            }
            cursor.close();
            db.close();
            result = true;
        } catch (Exception e) {
            Log.e(tag, "updateLocalAccount 异常了:" + e.toString());
        }
        return result;
    }

    /**
     * 删除读取数据中的String数据
     */
    public void deleteString(String key) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Deleting an absent key changes nothing and raises no error.
            db.execSQL("DELETE FROM key_string" + " WHERE key=?", new Object[] { key });
            db.close();
        } catch (Exception e) {
            Log.e(tag, " 删除数据库信息异常了！！" + e.toString());
        }
    }

    /**
     * 删除key_long数据表中的整形数据
     */
    public void deleteInt(String key) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DELETE FROM key_long" + " WHERE key =?", new Object[] { key });
            db.close();
        } catch (Exception e) {
            Log.e(tag, " 删除key_long数据表信息异常了！！" + e.toString());
        }
    }

    /**
     * 删除key_boolean数据表中的boolean数据
     */
    public void deleteBoolean(String key) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DELETE FROM key_boolean" + " WHERE key =?", new Object[] { key });
            db.close();
        } catch (Exception e) {
            Log.e(tag, " 删除key_boolean数据表信息异常了！！" + e.toString());
        }

    }

    public String isExistWiFi(String ssid, String security, int share) {
        // Returns the psk of the first row with this ssid, security and share, or null. share is
        // passed as text, e.g. 1 becomes "1", to compare with the text column.
        String result = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM key_wifi" + " WHERE ssid = ?" + " AND security =?" + " AND share =?",
                    new String[] { ssid, security, "" + share });
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("psk"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "isExistWiFi 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 从数据库中查询wifi账号密码
     * 
     * @param ssid
     * @param mac
     * @return
     */
    public String queryShareWiFiPsk(String ssid, String mac) {
        String result = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Colons are stripped before matching, e.g. AA:BB:CC:DD:EE:FF is looked up as
            // AABBCCDDEEFF, so stored macs must be colon-free; a null mac throws inside the try
            // and yields null.
            Cursor cursor = db.rawQuery("SELECT * FROM key_wifi" + " WHERE ssid =?" + " AND mac =?", new String[] { ssid,
                    mac.replace(":", "") });
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("psk"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "queryString 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 保存事件
     */
    public void saveEvent(int userId, String eventName, String desc, String time) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Each event is a new row; the autoincrement id keeps the order getEventList reads
            // back.
            db.execSQL("INSERT INTO eventTab(userId, eventName, desc, time) VALUES(?, ?, ?, ?)",
                    new Object[] { userId, eventName, desc, time });
            db.close();
        } catch (Exception e) {
            Log.e(tag, "saveEvent 异常了" + e.toString());
        }
    }

    /**
     * 查询用户已存储的事件, or null when the user has none.
     */
    public EventList getEventList(Context context, int userId) {
        // Stays null when the user has no events or the read fails, so callers must check it.
        EventList eventList = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT eventName, desc, time FROM eventTab WHERE userId = ? ORDER BY id",
                    new String[] { String.valueOf(userId) });
            List<EventList.Event> events = new ArrayList<EventList.Event>();
            while (cursor.moveToNext()) {
                // Columns are read by position in the SELECT order: name, desc, time.
                events.add(new EventList.Event(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
            db.close();
            if (events.size() > 0) {
                eventList = new EventList();
                eventList.setUserId(userId);
                // queryString opens the database again after the close above, reading the token
                // from the STRING_TOKEN key. os is fixed at 0 and both version fields get the
                // version name.
                eventList.setToken(queryString("STRING_TOKEN"));
                eventList.setOs(0);
                eventList.setAppVersion(AppInfoUtils.getAppVersion(context));
                eventList.setClientVersion(AppInfoUtils.getAppVersion(context));
                eventList.setEvent(events);
            }
        } catch (Exception e) {
            Log.e(tag, "getEventList 异常了" + e.toString());
        }
        return eventList;
    }

    /**
     * 删除该时间及之前的事件
     */
    public void deleteEvent(String time) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // time is compared as text, which follows chronological order only when every stored
            // time has the same fixed-width, most-significant-first format. Matching events of
            // every user are removed, not just one user's.
            db.execSQL("DELETE FROM eventTab WHERE time <= ?", new Object[] { time });
            db.close();
        } catch (Exception e) {
            Log.e(tag, "deleteEvent 异常了" + e.toString());
        }
    }

    /**
     * 添加用户规则. A user's rule names are unique, so a name the user already has is refused.
     */
    public boolean insertUserRule(String userId, String ruleName, String ruleContent) {
        boolean result = false;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Uniqueness of (userId, ruleName) is kept only by this check, as the table has no
            // constraint; false means the name exists or the insert failed.
            Cursor cursor = db.rawQuery("SELECT id FROM user_rule WHERE userId = ? AND ruleName = ?",
                    new String[] { userId, ruleName });
            if (!cursor.moveToNext()) {
                db.execSQL("INSERT INTO user_rule(userId, ruleName, ruleContent) VALUES(?, ?, ?)",
                        new Object[] { userId, ruleName, ruleContent });
                result = true;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "insertUserRule 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 按名称查询用户规则的id, or null when the user has no rule of that name.
     */
    public String queryUserRuleId(String userId, String ruleName) {
        // The id comes back as text, or null when no rule has that name.
        return queryUserRule("id", "SELECT id FROM user_rule WHERE userId = ? AND ruleName = ?",
                new String[] { userId, ruleName });
    }

    /**
     * 查询用户规则的内容, or null when there is no such rule.
     */
    public String queryUserRuleContent(String id, String userId) {
        return queryUserRule("ruleContent", "SELECT ruleContent FROM user_rule WHERE id = ? AND userId = ?",
                new String[] { id, userId });
    }

    /**
     * column must be one the sql selects, since the value is read by that column's name; only the
     * first row is used.
     */
    private String queryUserRule(String column, String sql, String[] args) {
        String result = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(column));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(tag, "queryUserRule 异常了" + e.toString());
        }
        return result;
    }

    /**
     * 修改用户规则的名称和内容
     */
    public void updateUserRule(String id, String userId, String ruleName, String ruleContent) {
        // Rows are matched by both id and userId, so another user's rule id changes nothing; a
        // missing row is not reported.
        updateUserRule("UPDATE user_rule SET ruleName = ?, ruleContent = ? WHERE id = ? AND userId = ?",
                new Object[] { ruleName, ruleContent, id, userId });
    }

    /**
     * 修改用户规则的名称
     */
    public void updateUserRuleName(String id, String userId, String ruleName, String ruleContent) {
        updateUserRule("UPDATE user_rule SET ruleName = ? WHERE id = ? AND userId = ?",
                new Object[] { ruleName, id, userId });
    }

    /**
     * 修改用户规则的内容
     */
    public void updateUserRuleContent(String id, String userId, String ruleName, String ruleContent) {
        updateUserRule("UPDATE user_rule SET ruleContent = ? WHERE id = ? AND userId = ?",
                new Object[] { ruleContent, id, userId });
    }

    /**
     * Shared by the three updates; failures are only logged and the caller gets no result.
     */
    private void updateUserRule(String sql, Object[] args) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL(sql, args);
            db.close();
        } catch (Exception e) {
            Log.e(tag, "updateUserRule 异常了" + e.toString());
        }
    }

}
