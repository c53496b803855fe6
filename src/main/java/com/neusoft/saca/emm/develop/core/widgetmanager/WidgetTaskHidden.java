/*
 * Lists installed widgets that are not in the revealed table, as a JSON array. It loads both
 * tables as JSONObject lists through WgtDataController. It drops installed entries whose bundleId
 * equals that of a revealed entry, then copies the remaining list into a new JSONArray.
 */
package com.neusoft.saca.emm.develop.core.widgetmanager;

import android.app.Activity;

import com.neusoft.saca.emm.develop.db.WgtDBHelper;
import com.neusoft.saca.emm.develop.db.WgtDataController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetTaskHidden implements IWigetTaskProduct
{
	Activity context;

	public WidgetTaskHidden(Activity context)
	{
		this.context = context;
	}

	@Override
	public JSONArray getJSONState()
	{
		ArrayList<JSONObject> jsons_reveal = WgtDataController.getInstance(context).getJSONState(context,WgtDBHelper.REVEALED_TABLE_NAME);
		ArrayList<JSONObject> jsons_installed = WgtDataController.getInstance(context).getJSONState(context,WgtDBHelper.INSTALLED_TABLE_NAME);
		for (int j = 0; j < jsons_reveal.size(); j++)
		{
			for (int i = 0; i < jsons_installed.size(); i++)
			{
				try
				{
					// An entry without a bundleId throws JSONException, which is printed, and that
					// pair is skipped.
					if (jsons_installed.get(i).getString("bundleId").equals(jsons_reveal.get(j).getString("bundleId")))
					{
						jsons_installed.remove(i);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < jsons_installed.size(); i++)
		{
			jArray.put(jsons_installed.get(i));
		}
		return jArray;
	}
}
