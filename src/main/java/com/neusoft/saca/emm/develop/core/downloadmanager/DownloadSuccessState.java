/*
 * State reported once the archive is fully downloaded; it sends its stored JSON snapshot as an OK
 * result.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class DownloadSuccessState extends DownloadState {
	JSONObject obj;

	@Override
	void handle(CallbackContext cordova_callback) {
		// No result is sent until setJSONobject has supplied a snapshot.
		if (obj != null) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
			pluginResult.setKeepCallback(true);
			cordova_callback.sendPluginResult(pluginResult);
		}
	}

	@Override
	ETaskState getValue() {
		return ETaskState.BundleTaskDidDownLoad;
	}

	@Override
	void setJSONobject(JSONObject jsonObject) {
		this.obj = jsonObject;

	}

}
