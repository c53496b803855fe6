package com.neusoft.saca.emm.platform.developer;

import android.content.Intent;
import android.view.ViewGroup;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** A CordovaApp page as Robolectric starts it, with the calls its page makes through the bridge. */
public class WidgetPage {
    public final CordovaApp app;
    public final CordovaWebView view;

    public WidgetPage(Intent intent) {
        app = Robolectric.buildActivity(CordovaApp.class, intent).setup().get();
        // The Cordova view is taken to be the first child of the content view; the cast fails if
        // the layout puts anything else there.
        view = (CordovaWebView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** _cordovaNative.exec as the page calls it; the first message sent back, or null. */
    public JSONObject exec(String service, String action, String args) throws JSONException {
        // "cb" is a fixed callback id. The bridge answers with a JSON array of queued messages,
        // and optJSONObject(0) gives null when it is empty.
        return new JSONArray(view.pluginManager.exec(service, action, "cb", args)).optJSONObject(0);
    }

    /** The messages sent back since the last call. */
    public JSONArray messages() throws JSONException {
        return new JSONArray(view.pluginManager.retrieveJsMessages());
    }
}
