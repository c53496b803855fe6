/*
 * Common type for producers that return widget records as a JSON array.
 */
package com.neusoft.saca.emm.develop.core.widgetmanager;

import org.json.JSONArray;

public interface IWigetTaskProduct
{
	public JSONArray getJSONState();
}
