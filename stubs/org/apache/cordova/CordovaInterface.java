/* Stand-in for the Cordova 3 fork this app was written against, which no registry serves (see PluginManager.java). */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    /**
     * Only getActivity; Cordova's also has getThreadPool and startActivityForResult.
     */
    Activity getActivity();
}
