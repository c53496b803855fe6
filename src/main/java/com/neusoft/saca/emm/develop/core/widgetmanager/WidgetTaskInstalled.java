/*
 * Returns the rows of the installed widget table as a JSON array. WgtDataController.getJSONState
 * has already turned each row into a JSONObject, and this loop copies them into a JSONArray in
 * list order.
 */
package com.neusoft.saca.emm.develop.core.widgetmanager;

import android.app.Activity;

import com.neusoft.saca.emm.develop.db.WgtDBHelper;
import com.neusoft.saca.emm.develop.db.WgtDataController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetTaskInstalled implements IWigetTaskProduct
{
	Activity context;

	public WidgetTaskInstalled(Activity context)
	{
		this.context = context;
	}

	@Override
	public JSONArray getJSONState()
	{
		ArrayList<JSONObject> jsons_installed = WgtDataController.getInstance(context).getJSONState(context,WgtDBHelper.INSTALLED_TABLE_NAME);
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < jsons_installed.size(); i++)
		{
			jArray.put(jsons_installed.get(i));
		}
		return jArray;
	}
}
