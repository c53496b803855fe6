/*
 * Runs SQL sent from the web layer against a named database and returns the outcome through the
 * Cordova callback. The arguments are the database name, the SQL text and an optional array of
 * bind values. "query" returns every row as a JSON object, "update" executes a statement with no
 * result, and "count" returns the integer in a column labelled count(*). Each call opens its
 * database through Core and closes it in the finally block.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.neusoft.saca.emm.platform.core.Core;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteDB extends CordovaPlugin {

	@SuppressWarnings("resource")
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		
		String dbName;
		String sql;
		// Stays null when there is no third argument or the array is empty. rawQuery takes null as
		// no bind arguments, and update then uses the one-argument execSQL.
		String[] sqlParams = null;
		try {

			dbName = args.getString(0);
			sql = args.getString(1);

			if (args.length() > 2) {
				JSONArray param = null;
				// A third argument that is not a JSON array is dropped silently, so the statement
				// runs unbound.
				try {
					param = args.getJSONArray(2);
				} catch (Exception e) {
				}

				if (param != null && param.length() > 0) {
					sqlParams = new String[param.length()];
					for (int i = 0; i < param.length(); i++) {
						// Every value is bound as text; for example, [5, "a"] binds "5" and "a".
						sqlParams[i] = param.getString(i);
					}
				}
			}

			if (dbName == null || sql == null)
				return false;

		} catch (JSONException e) {
			Log.e("execute sqlite error", e.getMessage(), e);
			return false;
		}

		Context context = this.cordova.getActivity();
		SQLiteDatabase db = null;
		try {
			// When Core returns no database, the error goes to the callback but the method still
			// returns true, so Cordova treats the action as handled.
			if ("query".equals(action)) {
				db = Core.getReadableDB(context, dbName, sql);
				if (db == null) {
					if (callbackContext != null) {
						callbackContext.error("could not create database");
					}
					return true;
				}

				Cursor cr = db.rawQuery(sql, sqlParams);

				if (cr != null) {
					JSONArray ja = new JSONArray();

					String[] colNames = cr.getColumnNames();
					while (cr.moveToNext()) {
						JSONObject re = new JSONObject();
						for (String col : colNames) {
							int index = cr.getColumnIndex(col);
							// The column type picks the JSON type. REAL becomes a float, BLOB
							// becomes NO_WRAP Base64 and INTEGER becomes a long. SQL NULL matches
							// no case, so the key is left out of that row's object.
							switch (cr.getType(index)) {
							case Cursor.FIELD_TYPE_FLOAT:
								re.put(col, cr.getFloat(index));
								break;
							case Cursor.FIELD_TYPE_BLOB:
								re.put(col, Base64.encodeToString(cr.getBlob(index), Base64.NO_WRAP));
								break;
							case Cursor.FIELD_TYPE_INTEGER:
								re.put(col, cr.getLong(index));
								break;
							case Cursor.FIELD_TYPE_STRING:
								re.put(col, cr.getString(index));
								break;
							}
						}

						ja.put(re);
					}
					cr.close();

					if (callbackContext != null) {
						callbackContext.success(ja);
					}
				}
			} else if ("update".equals(action)) {
				db = Core.getWritableDB(context, dbName, sql);

				if (db == null) {
					if (callbackContext != null) {
						callbackContext.error("could not create database");
					}
					return true;
				}

				if (sqlParams == null) {
					db.execSQL(sql);
				} else {
					db.execSQL(sql, sqlParams);
				}
				if (callbackContext != null) {
					callbackContext.success();
				}
			} else if ("count".equals(action)) {
				db = Core.getReadableDB(context, dbName, sql);

				if (db == null) {
					if (callbackContext != null) {
						callbackContext.error("could not create database");
					}
					return true;
				}

				Cursor cr = db.rawQuery(sql, sqlParams);
				
				// Reads only the first row, and only a column named exactly count(*). With no
				// rows, no callback fires.
				if(cr != null && callbackContext != null && cr.moveToNext())
				{
					int re=cr.getInt(cr.getColumnIndex("count(*)"));
					callbackContext.success(re);
				}
				if (cr != null) {
					cr.close();
				}

			} else {
				// Returning false makes Cordova report the action as invalid.
				return false;
			}

		} catch (Exception e) {
			// Any SQL or cursor failure goes to the error callback, and the method returns false.
			if (callbackContext != null) {
				callbackContext.error(e.getMessage());
			}
			Log.e("SqliteDB", e.getMessage(), e);
			return false;
		} finally {
			// Runs on every path, including the early returns for a null database.
			if(db!=null)
				db.close();
		}

		return true;
	}

}
