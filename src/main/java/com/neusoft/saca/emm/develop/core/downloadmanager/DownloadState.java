/*
 * Base for task states: handle reports to Cordova, getValue names the state, and setJSONobject
 * supplies the payload.
 */
package com.neusoft.saca.emm.develop.core.downloadmanager;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public abstract class DownloadState {
	abstract void handle(CallbackContext cordova_callback);

	abstract ETaskState getValue();

	abstract void setJSONobject(JSONObject jsonObject);
}
