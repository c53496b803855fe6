/*
 * Stand-in for the Cordova 3 fork's CallbackContext (see PluginManager.java): sends a plugin's
 * results for one call back to the page; the call ends with the first result that does not keep
 * the callback, and later results are dropped.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final PluginManager bridge;
    private boolean finished;

    public CallbackContext(String callbackId, PluginManager bridge) {
        this.callbackId = callbackId;
        this.bridge = bridge;
    }

    public void sendPluginResult(PluginResult result) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = !result.getKeepCallback();
        }
        bridge.addMessage(callbackId, result);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
