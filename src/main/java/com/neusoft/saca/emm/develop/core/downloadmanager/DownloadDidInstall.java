/*
 * State reported once the unpacked bundle is recorded as installed; it carries the task's JSON
 * snapshot as an OK result.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * 安装成功传递状态
 * 
 */
public class DownloadDidInstall extends DownloadState {
	JSONObject json;

	@Override
	public void setJSONobject(JSONObject jsonObject) {
		this.json = jsonObject;
	}

	@Override
	void handle(CallbackContext cordova_callback) {
		// Nothing is sent when no snapshot was set, since setJSONobject stores whatever it gets,
		// null included.
		if (json != null) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
			pluginResult.setKeepCallback(true);
			cordova_callback.sendPluginResult(pluginResult);
		}
	}

	@Override
	ETaskState getValue() {
		return ETaskState.BundleTaskDidInstall;
	}

}
