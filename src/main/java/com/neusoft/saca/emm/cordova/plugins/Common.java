/*
 * A Cordova plugin that routes JavaScript calls by action name to native work on the main
 * CordovaApp activity. It can compose an email through an app chooser, fix or release the screen
 * orientation, and install or uninstall RePlugin plugins. The activity is looked up lazily and
 * cached. Recognised actions return true. An unknown action falls through and returns false, and
 * exceptions outside the email branch go to the error callback.
 */
package com.neusoft.saca.emm.cordova.plugins;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;

import com.neusoft.saca.emm.platform.developer.CordovaApp;
import com.qihoo360.replugin.RePlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * common plugin
 */
public class Common extends CordovaPlugin {

	CordovaApp mainApp;
	
	/**
	 * The activity is cached only after a non-null lookup, so a null result is fetched again on
	 * the next call.
	 */
	private CordovaApp getMainApp() {
		if (this.mainApp == null) {
			this.mainApp = CordovaApp.getMainActivity();
		}
		return this.mainApp;
	}
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (action.equals("test")) {
				
				// "test" is accepted but does nothing and sends no callback.
				return true;
			} else if ("sendEmail".equals(action)) {
				try {
					CordovaApp app = this.getMainApp();
					if (app != null) {
						// 内容是一个JSONObject对象
	                    String msgValue = args.get(0).toString();
						// The first argument is a JSON object in string form. Any of the keys
						// "to", "from", "title" and "content" may be missing, in which case the
						// value stays an empty string.
						JSONObject msg = new JSONObject(msgValue);
						String to = "", from = "", title = "", content = "";
						if (msg.has("to")) {
							to = msg.getString("to");
						}
						if (msg.has("from")) {
							from = msg.getString("from");
						}
						if (msg.has("title")) {
							title = msg.getString("title");
						}
						if (msg.has("content")) {
							content = msg.getString("content");
						}
	                    Uri uri = Uri.parse("mailto:" + to);
	                    // The "from" value is passed as the CC list, not as a sender.
	                    String[] email = { from };
	                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);	
	                    intent.putExtra(Intent.EXTRA_CC, email);	//抄送人
	                    intent.putExtra(Intent.EXTRA_SUBJECT, title);	//邮件主题
	                    intent.putExtra(Intent.EXTRA_TEXT, content); 	//邮件内容
	                    //下面加上了标题请选择邮件类应用
	                    app.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
					}
				} catch (Exception ex) {
					// Email failures are reported to the error callback, yet the action still
					// returns true. When the app is null, nothing is sent at all.
					Log.e("send email error", ex.getMessage(), ex);
					callbackContext.error(ex.getMessage());
				}
				return true;
			} else if ("sensorScreen".equals(action)) {
	        	CordovaApp app = this.getMainApp();
				if (app != null) {
					app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
	        	return true;
	        } else if ("landscapeScreen".equals(action)) {	
	        	CordovaApp app = this.getMainApp();
				if (app != null) {
					app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
	        	return true;
	        } else if ("portraitScreen".equals(action)) {
	        	CordovaApp app = this.getMainApp();
				if (app != null) {
					app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
	        	return true;
	        } else if ("uninstallPlugin".equals(action)) {
	        	// A missing first argument throws JSONException, which the outer catch reports.
	        	// Neither plugin action sends a success callback.
	        	String pluginName = args.get(0).toString();
	        	if (pluginName != null && pluginName.length() > 0) {
	        		RePlugin.uninstall(pluginName);
	        	}
	        	return true;
	        } else if ("installPlugin".equals(action)) {
	        	String pluginPath = args.get(0).toString();
	        	if (pluginPath != null && pluginPath.length() > 0) {
	        		RePlugin.install(pluginPath);
	        	}
	        	return true;
	        }
		} catch (Exception ex) {
			Log.e("Common", ex.getMessage(), ex);
			callbackContext.error(ex.getMessage());
		}
		return false;
	}
}
