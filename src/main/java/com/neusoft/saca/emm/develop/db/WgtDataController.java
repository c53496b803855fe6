/*
 * Stores widget records in the installed and revealed tables and reads them back as JSON. One
 * instance shares a writable connection held in static fields, which insert and query use.
 * isAppExists and deleteDataByID open and close their own helper on each call. insertJSONState
 * reads a widget's package.json from external storage and records it as installed. getJSONState
 * turns each row into a JSONObject keyed by column name, which the widget task classes consume.
 */
package com.neusoft.saca.emm.develop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.neusoft.saca.emm.platform.core.Core;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WgtDataController
{
	private static WgtDataController datacontrol = null;
	static SQLiteDatabase sqliteDatabase = null;
	static WgtDBHelper dbHelper = null;

	/**
	 * A new instance is built only while no connection is held, that is on first use or after
	 * closeDB. Otherwise the current instance is returned. With a null context before any instance
	 * exists, it returns null.
	 */
	public synchronized static WgtDataController getInstance(Context context)
	{
		if (sqliteDatabase == null && dbHelper == null && context != null)
			datacontrol = new WgtDataController(context);
		return datacontrol;
	}

	private WgtDataController(Context context)
	{
		if (dbHelper == null)
		{
			dbHelper = new WgtDBHelper(context);
			// Opened once and kept open for insert and query until closeDB.
			sqliteDatabase = dbHelper.getWritableDatabase();
		}
	}

	public void insert(Context context, String tableName,String bundleId, String name,
					   String aliasname, String version,String type, String imagUrl,
					   String mainUrl){
		try{
			
			// Deleting first makes this a replace, since a second insert with the same bundleId
			// would hit the primary key and store nothing. Any failure is printed and swallowed.
			sqliteDatabase.delete(tableName,  " bundleId = ?", new String[] {bundleId});
			ContentValues cv = new ContentValues();
			cv.put(TableColumnName.bundleId.name(), bundleId);
			cv.put(TableColumnName.name.name(), name);
			cv.put(TableColumnName.aliasName.name(), aliasname);
			cv.put(TableColumnName.version.name(), version);
			cv.put(TableColumnName.type.name(), type);
			cv.put(TableColumnName.imagUrl.name(), imagUrl);
			cv.put(TableColumnName.mainUrl.name(), mainUrl);
			sqliteDatabase.insert(tableName, null, cv);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void closeDB()
	{
		// Closing clears both statics, so the next getInstance opens the database again.
		if (dbHelper != null)
			dbHelper.close();
		if (sqliteDatabase != null)
			sqliteDatabase.close();
		dbHelper = null;
		sqliteDatabase = null;
	}

	/**
	 * Returns null if the query throws, for example for an unknown table name.
	 */
	public Cursor query(Context context,String tableName)
	{
		Cursor cursor = null;
		try
		{
			// Uses the shared connection; the caller closes the cursor.
			cursor = sqliteDatabase.rawQuery("select * from " + tableName, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cursor;
	}

	public ArrayList<JSONObject> getJSONState(Context context, String tableName)
	{
		ArrayList<JSONObject> jsons = new ArrayList<JSONObject>();
		Cursor cur = WgtDataController.getInstance(context).query(
				context,tableName);
		// Columns are read by ordinal, relying on select * returning them in the order WgtDBHelper
		// created them. type is an INTEGER column but is read back as a string.
		cur.moveToFirst();
		while (!cur.isAfterLast())
		{
			String JSONName = cur.getString(TableColumnName.name.ordinal());
			String JSONAliasName = cur.getString(TableColumnName.aliasName
					.ordinal());
			String JSONVersion = cur
					.getString(TableColumnName.version.ordinal());
			String JSONBundleId = cur.getString(TableColumnName.bundleId
					.ordinal());
			String JSONType = cur.getString(TableColumnName.type
					.ordinal());
			String JSONImagUrl = cur.getString(TableColumnName.imagUrl
					.ordinal());
			String JSONMainUrl = cur.getString(TableColumnName.mainUrl
					.ordinal());
			JSONObject jsonObj = new JSONObject();
			try
			{
				jsonObj.put("name", JSONName);
				jsonObj.put("aliasName", JSONAliasName);
				jsonObj.put("version", JSONVersion);
				jsonObj.put("bundleId", JSONBundleId);
				jsonObj.put("type", JSONType);
				jsonObj.put("imagUrl", JSONImagUrl);
				jsonObj.put("mainUrl", JSONMainUrl);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			jsons.add(jsonObj);
			cur.moveToNext();
		}
		cur.close();
		return jsons;
	}

	@SuppressWarnings("deprecation")
	public void insertJSONState(Context context, String bundleId)
	{
		try
		{
			File sd = Environment.getExternalStorageDirectory();
			String baseTarget = sd.getPath() + File.separator + "widgets"
					+ File.separator + "www";
			File file = new File(baseTarget);
			if (!file.exists())
			{
				// mkdir creates only the last directory, so if widgets is missing, list returns
				// null and nothing is inserted.
				file.mkdir();
			}
			String[] dis = file.list();
			if (dis != null)
			{
				for (String di : dis)
				{
					try
					{
						// Each subdirectory is one widget. For a folder named w, metadata is read
						// from www/w/package.json, and a folder that fails is logged and skipped.
						String basePath = di + File.separator;
						String metaFile = file.getAbsolutePath()
								+ File.separator + basePath + "package.json";
						String content = FileUtils.readFileToString(new File(metaFile));
						JSONObject object = new JSONObject(content);
						if (object.getString("id").equals(bundleId))
						{
							// These derived keys go into the parsed object. The row inserted below
							// takes the raw package.json fields instead, mapping description to
							// aliasName, icon to imagUrl and main to mainUrl.
							object.put(
									"mainPath",
									Core.widgetsPath + basePath
											+ object.getString("main"));
							object.put(
									"iconPath",
									Core.widgetsPath + basePath
											+ object.getString("icon"));
							object.put("JSONMainUrl", object.getString("main"));
							object.put("JSONImageUrl",object.getString("icon"));
							object.put("JSONVersion",object.getString("version"));
							object.put("JSONAliasName",object.getString("description"));
							object.put("JSONName",object.getString("name"));
							object.put("JSONType",object.getString("type"));
							object.put("JSONBundleId", object.getString("id"));
							WgtDataController.getInstance(context).insert(
									context, WgtDBHelper.INSTALLED_TABLE_NAME,
									object.getString("id"),object.getString("name"),
									object.getString("description"),object.getString("version"),
									object.getString("type"),object.getString("icon"),
									object.getString("main"));
						}
					}
					catch (Exception e)
					{
						Log.e("resolve widget error", e.getMessage(), e);
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("getInstalledWidgets", e.getMessage(), e);
		}
	}
	/**
	 * 判断本地是否存在此应用
	 */
	public boolean isAppExists(Context context,String tableName,String bundleId)
	{
		// True when at least one row has this bundleId; any exception leaves it false.
		boolean b = false;
		try
		{
			// Uses its own helper rather than the shared connection and closes it before
			// returning.
			WgtDBHelper dbHelper = new WgtDBHelper(context);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			Cursor c = sqliteDatabase
					.rawQuery(
							" select * from " + tableName
									+ " where bundleId = ? ",
							new String[] { bundleId });
			if (c != null && c.getCount() > 0)
			{
				b = true;
			}
			c.close();
			dbHelper.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}
	
	public void deleteDataByID(Context context, String tableName, String bundleId)
	{
		try
		{
			// Deletes every row with this bundleId through a separate helper, then closes it;
			// errors are printed and ignored.
			WgtDBHelper dbHelper = new WgtDBHelper(context);
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.delete(tableName,  " bundleId = ?", new String[] {bundleId});
			dbHelper.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
