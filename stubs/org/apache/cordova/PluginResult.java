/* Stand-in for the Cordova 3 fork's PluginResult: a status and a message for the page (see PluginManager.java). */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    /**
     * Six statuses where Apache Cordova has ten, so from INVALID_ACTION on, the ordinals sent to
     * the page are lower than Cordova's.
     */
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final Object message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, int message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public Object getMessage() {
        return message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }
}
