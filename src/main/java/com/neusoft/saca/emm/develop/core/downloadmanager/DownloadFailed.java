/*
 * Failure state of a download task; it carries the exception message caught by the download thread
 * and reports it to JavaScript.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * 
 * 下载异常
 * 
 */
public class DownloadFailed extends DownloadState {

	String errorMsg;

	public DownloadFailed(String exceptionMsg) {
		errorMsg = exceptionMsg;
	}

	@Override
	void handle(CallbackContext cordova_callback) {
		// The callback is kept open so a later restart of the task can still report through it.
		PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
		pluginResult.setKeepCallback(true);
		cordova_callback.sendPluginResult(pluginResult);

	}

	@Override
	ETaskState getValue() {
		return ETaskState.BundleTaskExeption;
	}

	/**
	 * The snapshot is ignored; a failure carries only its message.
	 */
	@Override
	void setJSONobject(JSONObject jsonObject) {

	}

}
