/*
 * Records a login or logout as "success" or "failure" under loginStatus in the private "app_share"
 * preferences, then starts the main activity by class name. Any other action returns false, so
 * Cordova reports it as invalid.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class UniversalLogin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if ("login".equals(action)) {
				Context context = this.cordova.getActivity();
				SharedPreferences sp=context.getSharedPreferences("app_share",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("loginStatus", "success");
				// commit writes synchronously, so the new status is stored before the activity
				// starts.
				editor.commit();
				startMainPage(context);
			} else if ("logout".equals(action)) {
				Context context = this.cordova.getActivity();
				SharedPreferences sp=context.getSharedPreferences("app_share",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("loginStatus", "failure");
				editor.commit();
				startMainPage(context);
			}
			else
			{
				return false;
			}

		} catch (Exception e) {
			// A failure is logged and sent to the error callback, yet execute still returns true.
			Log.e("UniversalPlugs", e.getMessage(), e);
			callbackContext.error(e.getMessage());
		}
		return true;
	}

	private void startMainPage(Context context) {
		Intent intent=new Intent();
		// setClassName uses the context's package, so the activity must belong to this app.
		intent.setClassName(context, "com.example.developerplatformplayer.MainActivity");
		context.startActivity(intent);
	}

}
