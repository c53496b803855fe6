/*
 * Maps a command string to a widget list producer for installed, hidden or revealed widgets.
 */
package com.neusoft.saca.emm.develop.core.widgetmanager;

import android.app.Activity;

public class WidgetTaskManagerFactory
{
	public static IWigetTaskProduct getProduct(String command, Activity context)
	{
		IWigetTaskProduct product = null;
		if (command.equals("installed"))
			product = new WidgetTaskInstalled(context);
		else if (command.equals("hidden"))
			product = new WidgetTaskHidden(context);
		else if (command.equals("revealed"))
			product = new WidgetTaskRevealed(context);
		// Any other command yields null, so callers check before calling getJSONState.
		return product;
	}
}
