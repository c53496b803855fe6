/*
 * Dispatches on a verb in the first argument and a target in the second. GET asks the factory for
 * the "installed", "hidden" or "revealed" product and returns its JSON state. PUT hides or reveals
 * the bundle ID given as the third argument, broadcasts the change and echoes the ID back. DELETE
 * only reads its second argument and sends no callback. execute always returns true, and
 * exceptions, such as a missing argument, go to the error callback.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.content.Intent;

import com.neusoft.saca.emm.develop.core.widgetmanager.HiddenRevealUtil;
import com.neusoft.saca.emm.develop.core.widgetmanager.IWigetTaskProduct;
import com.neusoft.saca.emm.develop.core.widgetmanager.WidgetTaskManagerFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class WidgetManager extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			String getorput = args.getString(0);
			// A verb or target that matches no branch sends no callback, and the method still
			// returns true.
			if("GET".equals(getorput))
			{
				if("installed".equals(args.getString(1)))
				{
					IWigetTaskProduct product=WidgetTaskManagerFactory.getProduct("installed",this.cordova.getActivity());
					JSONArray ja=product.getJSONState();
					callbackContext.success(ja);
				}
				else if("hidden".equals(args.getString(1)))
				{
					IWigetTaskProduct product=WidgetTaskManagerFactory.getProduct("hidden",this.cordova.getActivity());
					JSONArray ja=product.getJSONState();
					callbackContext.success(ja);
				}
				else if("revealed".equals(args.getString(1)))
				{
					IWigetTaskProduct product=WidgetTaskManagerFactory.getProduct("revealed",this.cordova.getActivity());
					JSONArray ja=product.getJSONState();
					callbackContext.success(ja);
				}
			}
			else if("PUT".equals(getorput))
			{
				if("hidden".equals(args.getString(1)))
				{
					String bundleID=args.getString(2);
					HiddenRevealUtil.hidden(this.cordova.getActivity(),bundleID);
					// The broadcast follows the state change, so receivers see the updated state.
					sendBroadcast("hidden",bundleID);
					callbackContext.success(bundleID);
				}
				else if("revealed".equals(args.getString(1)))
				{
					String bundleID=args.getString(2);
					HiddenRevealUtil.reveal(this.cordova.getActivity(),bundleID);
					sendBroadcast("revealed",bundleID);
					callbackContext.success(bundleID);
				}
			}
			else if("DELETE".equals(getorput))
			{
				// The value is read but not used. A missing argument still throws and reaches the
				// error callback.
				args.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
		
		return true;
		
	}
	
	/**
	 * Sends the change type and bundle ID as extras on a fixed action string, which receivers must
	 * register for.
	 */
	private void sendBroadcast(String type,String BundleID)
	{
			Intent intent=new Intent();
			intent.putExtra("type", type);
			intent.putExtra("BundleID", BundleID);
			intent.setAction("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide");
			this.cordova.getActivity().sendBroadcast(intent);
	}
}
