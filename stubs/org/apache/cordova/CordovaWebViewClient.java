/* Stand-in for the Cordova 3 fork's CordovaWebViewClient: passes page-load events on (see PluginManager.java). */
package org.apache.cordova;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    public interface PageLoadEvent {
        void loadStarted(WebView view, String url, Bitmap favicon);

        void loadFinished(WebView view, String url);
    }

    private PageLoadEvent pageLoadEvent;

    public void setPageLoadEvent(PageLoadEvent pageLoadEvent) {
        this.pageLoadEvent = pageLoadEvent;
    }

    /**
     * Apache Cordova's client also posts onPageStarted to plugins here; this stub only calls
     * pageLoadEvent.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pageLoadEvent != null) {
            pageLoadEvent.loadStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageLoadEvent != null) {
            pageLoadEvent.loadFinished(view, url);
        }
    }
}
