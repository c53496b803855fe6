/* Stand-in for the Cordova 3 fork's CordovaPlugin (see PluginManager.java). */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Runs an action the page asked for; false when the plugin has no such action. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** A message posted through the web view; null when the plugin takes no notice of it. */
    public Object onMessage(String id, Object data) {
        return null;
    }
}
