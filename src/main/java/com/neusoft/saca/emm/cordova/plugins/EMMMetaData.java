/*
 * A Cordova plugin whose "retrive" action reads the stored username from another installed
 * package's shared preferences and returns it as {"account": ...}. Other actions return false.
 * Failures, such as that package not being installed, go to the error callback.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EMM MetaData
 */
public class EMMMetaData extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (action.equals("retrive")) {
				JSONObject msg = new JSONObject();
				
				Context packageContext = this.cordova.getActivity().createPackageContext("com.neusoft.saca.emm.mam", Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences sp = packageContext.getSharedPreferences("MamUserInfo", Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
				// A missing username yields an empty account string, not an error.
				String account = sp.getString("username", "");
				msg.put("account", account);
				
				callbackContext.success(msg);
				return true;
			}
		} catch (Exception ex) {
			Log.e("EMMMetaData", ex.getMessage(), ex);
			callbackContext.error(ex.getMessage());
		}
		return false;
	}
	
}
