/*
 * Returns the rows of the revealed widget table as a JSON array. Each row is built as a JSONObject
 * by WgtDataController.getJSONState, and the loop copies them into a JSONArray in list order.
 */
package com.neusoft.saca.emm.develop.core.widgetmanager;

import android.app.Activity;

import com.neusoft.saca.emm.develop.db.WgtDBHelper;
import com.neusoft.saca.emm.develop.db.WgtDataController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetTaskRevealed implements IWigetTaskProduct
{
	Activity context;

	public WidgetTaskRevealed(Activity context)
	{
		this.context = context;
	}

	@Override
	public JSONArray getJSONState()
	{
		ArrayList<JSONObject> jsons_revealed = WgtDataController.getInstance(context).getJSONState(context,WgtDBHelper.REVEALED_TABLE_NAME);
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < jsons_revealed.size(); i++)
		{
			jArray.put(jsons_revealed.get(i));
		}
		return jArray;
	}

}
