/* Stand-in for the Cordova 3 fork's CordovaWebView: a WebView that carries the bridge (see PluginManager.java). */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public final PluginManager pluginManager;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public CordovaWebView(CordovaActivity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        pluginManager = new PluginManager(activity, this);
        addJavascriptInterface(pluginManager, "_cordovaNative");
    }

    /** Loads a web app's own address. */
    public void loadWAUrl(String url) {
        loadUrl(url);
    }

    public void postMessage(String id, Object data) {
        pluginManager.postMessage(id, data);
    }
}
