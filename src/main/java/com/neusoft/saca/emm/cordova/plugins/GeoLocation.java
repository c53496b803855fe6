/*
 * A Cordova plugin that answers "getLocation" with the last latitude, longitude and radius stored
 * as strings in the "app-share" preferences. This works only while the platform's location client
 * exists. When the client or application context is null, or the action differs, it returns false
 * with no callback.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.neusoft.saca.emm.platform.developer.PlatformUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GeoLocation location
 */
public class GeoLocation extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (PlatformUtil.mLocationClient != null) {		//定位插件是否启用
				if (action.equals("getLocation")) {
	            	Context context = PlatformUtil.getApplicationContext();
	            	if (context != null) {
	            		SharedPreferences sp = context.getSharedPreferences("app-share", Context.MODE_PRIVATE);
	            		String loc_latitude = sp.getString("loc_latitude", "");		//纬度
	            		String loc_longitude = sp.getString("loc_longitude", "");	//经度
	            		// If either coordinate is missing, the plugin sends an error callback but
	            		// still returns true, because the action was handled.
	            		if ("".equals(loc_latitude) || "".equals(loc_longitude)) {
	            			callbackContext.error("No location information.");
	                	} else {
	                		JSONObject msg = new JSONObject();
	                		msg.put("latitude", loc_latitude);
	                		msg.put("longitude", loc_longitude);
	                		// The radius is optional and becomes an empty string when absent.
	                		msg.put("radius", sp.getString("loc_radius", ""));		//精度
	                		callbackContext.success(msg);
	                	}
	            		return true;
	            	}
	            }
			}
		} catch (Exception ex) {
			Log.e("GeoLocation", ex.getMessage(), ex);
			callbackContext.error(ex.getMessage());
		}
		return false;
	}

}
