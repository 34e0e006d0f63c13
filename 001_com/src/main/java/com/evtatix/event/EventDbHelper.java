package com.evtatix.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EventDbHelper extends SQLiteOpenHelper {

    private String TAG = "DBHelper";

    /*
     * @param context 系统上下文
     * @param name 数据库名
     */
    public EventDbHelper(Context context, String name) {
        // Version 5 is passed with no cursor factory; raising this number makes SQLiteOpenHelper
        // call onUpgrade with the old and new versions on the next open.
        super(context, name, null, 5);
    }

    /*
     * @param db 数据库操作类
     * @param tableName 表名
     * @Title: getTableColumns
     * @Description: 根据表名获取表的所有的字段集合
     */
    private String getTableColumns(SQLiteDatabase db, String tableName) {

        String columnsName = null;
        StringBuffer sb = null;
        Cursor cr = null;
        try {
            cr = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null != cr) {
                int columnIndex = cr.getColumnIndex("name");
                if (-1 != columnIndex) {
                    int columnCounts = cr.getCount();
                    // The row count only sets the buffer's initial capacity.
                    sb = new StringBuffer(columnCounts);
                    for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
                        sb.append(cr.getString(columnIndex));
                        sb.append(",");
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        // Drops the trailing comma, so columns a and b become "a,b".
        columnsName = sb.toString();
        columnsName = columnsName.substring(0,
                columnsName.length() - 1);
        return columnsName;
    }

    /*
     * @param db 数据库操作类
     * @param oldVersion
     * @param newVersion
     * @return void
     * @Description: 建立事件埋点表
     */
    private void createEventTable(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {
        // eventTab is a different table from the event table made in onCreate; "if not exists"
        // makes repeated calls harmless.
        db.execSQL("create table if not exists eventTab("
                + "id integer primary key autoincrement,"
                + "userId integer,"
                + "eventName text not null,"
                + "desc text,"
                + "time text)");

    }

    /*
     * @param db
     * @param key
     * @param oldTable
     * @return void
     * @Description: 更新表（新增表字段）
     */
    private void migrateTable(SQLiteDatabase db, String key, String oldTable) {

        try {
            Log.i(TAG, "=================updateTable======start==============");
            // All steps share one transaction and commit only if setTransactionSuccessful is
            // reached; an exception skips that call, so endTransaction rolls everything back.
            db.beginTransaction();
            // 先把key == 表名 改成 表名+temp临时表
            String tmpTableName = key + "texp_temptable";

            // Renaming keeps the old rows in the temporary table so they can be copied into the
            // rebuilt table.
            db.execSQL("alter table " + key + " rename to " + tmpTableName);

            Log.i(TAG, "========================rename the table==============");
            // 删除旧的表
            db.execSQL("drop table if exists " + key);

            Log.i(TAG, "========================drop the oldtable==============");
            // 重新建立 key = 表名 的表
            db.execSQL("create table if not exists "
                    + key
                    + "(key char(64) not null, value text,time text)");
            Log.i(TAG, "========================creat table ==============");

            // oldTable serves as a comma-separated column list in both the insert and the select,
            // and time is appended only to the insert's column list.
            String newColumns = oldTable + "," + "time"; // 增加一列时间
            String InsertTable = "insert into " + key + " (" + newColumns
                    + ") select " + oldTable + "  from " + tmpTableName;
            db.execSQL(InsertTable);
            db.setTransactionSuccessful();
            Log.i(TAG, "========================end ==============");
        } catch (Exception e) {
            Log.i("tag", "更新表结构异常：" + e.getMessage());
        } finally {

            // Closes the transaction whether or not the copy succeeded.
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "onCreate 方法执行，开始创建数据库");

        // Each row stores an event's public info and property map as text; EventDbUtils reads rows
        // back and deletes them by id.
        db.execSQL("CREATE TABLE IF NOT EXISTS event(id INTEGER PRIMARY KEY AUTOINCREMENT, publicInfo TEXT, desc TEXT)");

        Log.e(TAG, "onCreate 方法执行，创建数据库成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade 方法 执行");

        // The switch keys only on the target version, so user_rule is created when upgrading to 5
        // from any lower version, and "if not exists" tolerates it already existing.
        if (oldVersion < newVersion) {

            switch (newVersion) {

                case 5: // 新建立一张规则表
                    db.execSQL(" create table if not exists user_rule (id integer primary key autoincrement, userId text not null , ruleName text , ruleContent text )");
                    break;
            }

        }
    }
}
