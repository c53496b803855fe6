/*
 * Moves a widget into or out of the revealed table by bundle id. hidden deletes the revealed row
 * for that id. reveal finds the matching installed row and copies its fields into the revealed
 * table.
 */
package com.neusoft.saca.emm.develop.core.widgetmanager;

import android.app.Activity;
import android.database.Cursor;

import com.neusoft.saca.emm.develop.db.TableColumnName;
import com.neusoft.saca.emm.develop.db.WgtDBHelper;
import com.neusoft.saca.emm.develop.db.WgtDataController;

public class HiddenRevealUtil {

	public static void hidden(Activity context, String BundleID) {
		WgtDataController.getInstance(context).deleteDataByID(context, WgtDBHelper.REVEALED_TABLE_NAME, BundleID);
	}
	public static void reveal(Activity context, String BundleID) {
		Cursor cur = WgtDataController.getInstance(context).query(context, WgtDBHelper.INSTALLED_TABLE_NAME);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String JSONBundleId = cur.getString(TableColumnName.bundleId.ordinal());
			// Matching is by suffix, so an installed id a.b.app matches the argument app. The
			// copied row is stored under the given id, not the installed one.
			if (JSONBundleId.endsWith(BundleID)) {
				String name = cur.getString(TableColumnName.name.ordinal());
				String aliasname = cur.getString(TableColumnName.aliasName.ordinal());
				String version = cur.getString(TableColumnName.version.ordinal());
				String type = cur.getString(TableColumnName.type.ordinal());
				String imagUrl = cur.getString(TableColumnName.imagUrl.ordinal());
				String mainUrl = cur.getString(TableColumnName.mainUrl.ordinal());
				// insert replaces any revealed row already stored under this id.
				WgtDataController.getInstance(context).insert(context, WgtDBHelper.REVEALED_TABLE_NAME, BundleID, name,
						aliasname, version, type, imagUrl, mainUrl);
				// The loop stops after the first match. With no match, the cursor runs to the end
				// and nothing is written.
				break;
			} else {
				cur.moveToNext();
			}
		}
		cur.close();
	}
}
