/* Stand-in for the Cordova 3 fork's CordovaActivity: an activity showing one CordovaWebView (see PluginManager.java). */
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity implements CordovaInterface {
    protected CordovaWebView appView;
    protected CordovaWebViewClient platformWebViewClient;

    /**
     * Apache Cordova's init() also sets a CordovaChromeClient; this stub sets none.
     */
    public void init() {
        appView = new CordovaWebView(this);
        platformWebViewClient = new CordovaWebViewClient();
        appView.setWebViewClient(platformWebViewClient);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
