/*
 * Opens the app's SQLite database at schema version 5 and creates its six tables: key-value tables
 * for strings, booleans and longs, a Wi-Fi credential table, an event log and a per-user rule
 * table. onUpgrade only creates user_rule when the target version is 5. The private helpers rename
 * a key-value table to a temporary name and recreate it, and list a table's column names as
 * comma-joined text.
 */
package com.evtatix.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private String tag = "DBHelper";

    public DBHelper(Context context, String DBName) {

        // 5 is the schema version; opening a database stored at a lower version runs onUpgrade,
        // and the null factory gives the default cursor.
        super(context, DBName, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(tag, "onCreate 方法执行，开始创建数据库");
        // key is not declared unique; DBUtils keeps one row per key by checking before it writes.
        db.execSQL("create table if not exists key_string" + "(key char(64) not null, value text,time text)");
        db.execSQL("create table if not exists key_wifi" + "(apid text,latitude text,longitude text,grade text,psk text,"
                + "security text,mac text,ssid text,share text)");
        db.execSQL("create table if not exists key_boolean" + "(key char(64) not null, value INTEGER)");
        db.execSQL("create table if not exists key_long" + "(key char(64) not null, value INTEGER)");
        // The autoincrement id gives events their insertion order, which DBUtils reads them back
        // by.
        db.execSQL("create table if not exists eventTab"
                + "(id integer primary key autoincrement,userId integer,eventName text not null,desc text,time text)");
        db.execSQL(" create table if not exists user_rule"
                + " (id integer primary key autoincrement, userId text not null , ruleName text , ruleContent text )");
        Log.e(tag, "onCreate 方法执行，创建数据库成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(tag, "onUpgrade 方法 执行");
        // Only the target version is examined; for 5 it creates user_rule, and "if not exists"
        // makes that harmless when the table is already there.
        if (oldVersion < newVersion) {
            switch (newVersion) {
            case 5:
            	db.execSQL(" create table if not exists user_rule"
                        + " (id integer primary key autoincrement, userId text not null , ruleName text , ruleContent text )");
                break;
            }
        }
    }

    /**
     * 创建事件表
     */

    private void addTab(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table if not exists eventTab"
                + "(id integer primary key autoincrement,userId integer,eventName text not null,desc text,time text)");
    }

    /**
     * 更改表字段并迁移旧数据
     * @param db
     * @param tableName 表名称
     * @param dateKey 字段
     */
    private void updateTable(SQLiteDatabase db, String tableName, String dateKey) {
        try {
            Log.i(tag, "=================updateTable======start==============");
            // endTransaction in finally commits only when setTransactionSuccessful was reached, so
            // an exception rolls back the rename and create.
            db.beginTransaction();
            // The temporary name appends a fixed suffix, e.g. key_string becomes
            // key_stringtexp_temptable.
            String tempTableName = tableName + "texp_temptable";
            db.execSQL("alter table " + tableName + " rename to " + tempTableName);// 1
                                                                                   // 将旧表重命名
            // 为临时表
            Log.i(tag, "========================rename the table==============");
            db.execSQL("drop table if exists " + tableName);// 2 删除旧表
            Log.i(tag, "========================drop the oldtable==============");
            db.execSQL("create table if not exists " + tableName + "(key char(64) not null, value text,time text)");// 3
                                                                                                          // 创建新表
            Log.i(tag, "========================creat table ==============");

            String existingAndNewKey = dateKey + ",time";// 将新字段拼接到旧字段中，形成新的字符串
            String execTempSql = "insert into " + tableName + " (" + existingAndNewKey + ") select " + dateKey + "  from "
                    + tempTableName;// sql语句
            db.equals(execTempSql);

            db.setTransactionSuccessful();
            Log.i(tag, "========================end ==============");
        } catch (Exception e) {
            Log.i("tag", "更新表结构异常：" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    private String getColumnNames(SQLiteDatabase db, String tableName) {
        StringBuffer columnNames = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                int index = cursor.getColumnIndex("name");
                if (-1 == index) {
                    return null;
                }
                // The row count is only the initial capacity; the buffer grows as names are
                // appended.
                columnNames = new StringBuffer(cursor.getCount());
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    columnNames.append(cursor.getString(index));
                    columnNames.append(",");
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        String temp = columnNames.toString();
        // Drops the trailing comma, so columns key, value and time give "key,value,time".
        return temp.substring(0, temp.length() - 1);
    }

}
