/*
 * Paused state of a download task; it reports only the bundle id given to its constructor.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class DownloadDidPaused extends DownloadState {
	String bundleId;

	public DownloadDidPaused(String bundleID) {
		bundleId = bundleID;
	}

	@Override
	void handle(CallbackContext cordova_callback) {
		// A pause goes out on the ERROR status with the bundle id as payload, not the JSON
		// snapshot, and the callback stays open.
		PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, bundleId);
		pluginResult.setKeepCallback(true);
		cordova_callback.sendPluginResult(pluginResult);
	}

	@Override
	ETaskState getValue() {
		return ETaskState.BundleTaskDidPaused;
	}

	/**
	 * The snapshot is ignored here.
	 */
	@Override
	void setJSONobject(JSONObject jsonObject) {
	}

}
