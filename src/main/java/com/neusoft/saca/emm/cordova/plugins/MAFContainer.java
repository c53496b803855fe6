/*
 * A Cordova plugin that accepts the get, set, startPage and closePage actions and returns true
 * without doing any work or calling back. Any other action returns false.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * MAF Container
 * 
 */
public class MAFContainer extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (action.equals("get") 
					|| action.equals("set") 
					|| action.equals("startPage") 
					|| action.equals("closePage")) {
				
				return true;
			}
		} catch (Exception ex) {
			Log.e("MAFContainer", ex.getMessage(), ex);
			callbackContext.error(ex.getMessage());
		}
		return false;
	}

}
