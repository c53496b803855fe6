/*
 * Opens the maf_developer_db SQLite database and creates its two widget tables on first use. Both
 * tables share one schema, keyed by bundleId, with columns in TableColumnName order.
 */
package com.neusoft.saca.emm.develop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WgtDBHelper extends SQLiteOpenHelper
{

	public final static String DB_NAME = "maf_developer_db";
	public static final String INSTALLED_TABLE_NAME = "dev_installed_apps";
	public static final String REVEALED_TABLE_NAME = "dev_revealed_apps";
	public static int VERSION = 1;

	public WgtDBHelper(Context context)
	{
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Columns are declared in enum order because readers fetch them by ordinal from select *
		// queries, so reordering either list breaks those reads. IF NOT EXISTS keeps this from
		// failing when the table is already there.
		String dbStr = "CREATE table IF NOT EXISTS  " + INSTALLED_TABLE_NAME
					+ "(" + TableColumnName.bundleId + " TEXT PRIMARY KEY, "
					+ TableColumnName.name + " TEXT ,"
					+ TableColumnName.aliasName + " TEXT,"
					+ TableColumnName.version + " TEXT,"
					+ TableColumnName.type + " INTEGER,"
					+ TableColumnName.imagUrl + " TEXT,"
					+ TableColumnName.mainUrl + " TEXT);";
		db.execSQL(dbStr);
		
		dbStr = "CREATE table IF NOT EXISTS  " + REVEALED_TABLE_NAME
				+ "(" + TableColumnName.bundleId + " TEXT PRIMARY KEY, "
				+ TableColumnName.name + " TEXT ,"
				+ TableColumnName.aliasName + " TEXT,"
				+ TableColumnName.version + " TEXT,"
				+ TableColumnName.type + " INTEGER,"
				+ TableColumnName.imagUrl + " TEXT,"
				+ TableColumnName.mainUrl + " TEXT);";
		db.execSQL(dbStr);
	}

	/**
	 * Does nothing, so raising VERSION leaves existing tables and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
