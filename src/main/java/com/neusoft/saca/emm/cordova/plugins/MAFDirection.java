/*
 * A Cordova plugin whose "finish" action closes the hosting activity. Other actions return false.
 * An exception is only logged, sends no error callback, and also returns false.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * MAF Direction navigation
 */
public class MAFDirection extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if ("finish".equals(action)) {
				this.cordova.getActivity().finish();
				return true;
			}
		} catch (Exception ex) {
			Log.e("MAFDirection", ex.getMessage(), ex);
		}
		return false;
	}

}
