/*
 * SQLiteOpenHelper that opens or creates the database file given by name and reports that name
 * through getDbName. Because onCreate and onUpgrade do nothing, a new database starts without
 * tables, and a higher version only changes the stored version number.
 */
package com.neusoft.saca.emm.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SqliteDB 插件按名称打开的数据库；表由页面自己的 SQL 创建
 */
public class DBHelper extends SQLiteOpenHelper {
    private String dbName;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String dbTable) {
        super(context, name, factory, version);
        this.dbName = name;
    }

    public String getDbName() {
        return dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
