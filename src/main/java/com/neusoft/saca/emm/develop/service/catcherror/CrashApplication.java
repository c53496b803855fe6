/*
 * Custom Application whose onCreate runs the base setup first, then writes one error-level log
 * line.
 */
package com.neusoft.saca.emm.develop.service.catcherror;

import android.app.Application;
import android.util.Log;

public class CrashApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("CrashApplication", "CrashApplication");
    }
}
