/*
 * Stand-in for the bridge of the Cordova 3 fork this app was written against, which no registry
 * serves (the served Cordova 10+ lacks PageLoadEvent, loadWAUrl, postMessage and
 * platformWebViewClient). Plugins are named in res/xml/config.xml
 * (<feature name="Service"><param name="android-package" value="class"/></feature>). The page
 * calls _cordovaNative.exec(service, action, callbackId, argsJson); the results come back as a
 * JSON array of messages {callbackId, status, message, keepCallback}, from exec itself and from
 * retrieveJsMessages() for results sent later.
 */
package org.apache.cordova;

import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PluginManager {
    private final CordovaActivity activity;
    private final CordovaWebView webView;
    private final Map<String, String> classNames = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private JSONArray messages = new JSONArray();

    public PluginManager(CordovaActivity activity, CordovaWebView webView) {
        this.activity = activity;
        this.webView = webView;
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    classNames.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e("PluginManager", "config.xml", e);
        }
    }

    /** The plugin registered under service, made on first use; null when none is. */
    public synchronized CordovaPlugin getPlugin(String service) throws Exception {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && classNames.containsKey(service)) {
            plugin = (CordovaPlugin) Class.forName(classNames.get(service)).newInstance();
            plugin.initialize(activity, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        try {
            CordovaPlugin plugin = getPlugin(service);
            if (plugin == null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            } else if (!plugin.execute(action, new JSONArray(arguments), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        } catch (Exception e) {
            Log.e("PluginManager", service + "." + action, e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(e)));
        }
        // Gives a plain JSON array; Cordova's bridge returns its own encoded message queue
        // instead.
        return retrieveJsMessages();
    }

    /** The messages sent since the last call, as a JSON array. */
    @JavascriptInterface
    public synchronized String retrieveJsMessages() {
        String pending = messages.toString();
        messages = new JSONArray();
        return pending;
    }

    synchronized void addMessage(String callbackId, PluginResult result) {
        try {
            messages.put(new JSONObject().put("callbackId", callbackId)
                    .put("status", result.getStatus().ordinal())
                    .put("message", result.getMessage())
                    .put("keepCallback", result.getKeepCallback()));
        } catch (JSONException e) {
            Log.e("PluginManager", callbackId, e);
        }
    }

    /** Hands a message posted through the web view to every plugin made so far. */
    public synchronized void postMessage(String id, Object data) {
        // Drops what onMessage returns; Cordova's postMessage returns the first non-null result.
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onMessage(id, data);
        }
    }
}
