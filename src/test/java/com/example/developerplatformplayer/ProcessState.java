package com.example.developerplatformplayer;

import com.neusoft.saca.emm.develop.db.WgtDataController;
import com.neusoft.saca.emm.platform.core.Core;
import com.neusoft.saca.emm.platform.developer.PlatformUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric keeps the app's static fields from one test to the next; this gives each test the
 * static state of a new process, and runs AsyncTasks' background work at once.
 */
public class ProcessState {

    public static void reset() {
        com.neusoft.saca.emm.develop.core.Core.isDebuggerCenter = false;
        com.neusoft.saca.emm.develop.core.Core.configs.clear();
        Core.isDebuggerCenter = false;
        Core.widgetsPath = "file:///android_asset/www/";
        Core.GLOBAL_CONFIG_URL = null;
        Core.setuped = false;
        Core.currentWidgets = new ArrayList<JSONObject>();
        Core.widgetFileNameAndId = new HashMap<String, String>();
        Core.mviews = new ArrayList<android.view.View>();
        Util.setServer_ip(null);
        PlatformUtil.setIp(null);
        PlatformUtil.mLocationClient = null;
        PlatformUtil.openLocationService = false;
        // The controller is a singleton that outlives a test; closing its database keeps the last
        // test's handle from carrying into this one.
        WgtDataController.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // The work runs on the calling thread, so the background part is done by the time
                // execute() returns.
                command.run();
            }
        });
    }
}
