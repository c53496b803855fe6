/*
 * Starts CordovaApp under Robolectric, mostly through WidgetPage, and checks which URL the web
 * view loads and the cordova.js injection done for the debugger center. It also covers the
 * background flag and cleanup across the activity lifecycle, and the GeoLocation plugin's
 * getLocation answers. Location fixes are fed in through the shadow LocationManager.
 */
package com.neusoft.saca.emm.platform.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.example.developerplatformplayer.ProcessState;
import com.neusoft.saca.emm.platform.core.Core;
import com.neusoft.saca.emm.platform.core.Utils;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CordovaAppTest {

    @Before
    public void newProcess() {
        // ProcessState.reset clears static state left by earlier tests, and fine location is
        // granted so the location client can request updates.
        ProcessState.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void loadsTheUrlExtraElseTheBundledWidgetPage() {
        WidgetPage page = new WidgetPage(new Intent().putExtra("url", "file:///android_asset/www/setting/index.html"));
        assertEquals("file:///android_asset/www/setting/index.html", shadowOf(page.view).getLastLoadedUrl());

        page = new WidgetPage(new Intent());
        assertEquals("file:///android_asset/www/widget/index.html", shadowOf(page.view).getLastLoadedUrl());
    }

    @Test
    public void debuggerCenterInjectsThePlatformsCordovaJsOnceAPageHasLoaded() {
        // Both values are set before the page is built; the expected cordova.js address below uses
        // this ip.
        Core.isDebuggerCenter = true;
        PlatformUtil.setIp("127.0.0.1");
        WidgetPage page = new WidgetPage(new Intent().putExtra("url", "http://127.0.0.1:30080/OA/"));
        assertEquals("http://127.0.0.1:30080/OA/", shadowOf(page.view).getLastLoadedUrl());

        // Robolectric does not run page loads, so onPageFinished is called by hand to trigger the
        // injection, which then shows up as the last loaded URL.
        shadowOf(page.view).getWebViewClient().onPageFinished(page.view, "http://127.0.0.1:30080/OA/");

        String injected = shadowOf(page.view).getLastLoadedUrl();
        assertTrue(injected, injected.startsWith("javascript:"));
        assertTrue(injected, injected.contains("'src',\"http://127.0.0.1:30080/base/cordova.js\""));
    }

    @Test
    public void startAndStopSetTheBackgroundFlagAndDestroyClosesDbAndLocation() throws Exception {
        ActivityController<CordovaApp> controller = Robolectric.buildActivity(CordovaApp.class, new Intent()).setup();
        assertFalse(Utils.isBackground());
        // The database is opened through Core before destroy so the test can see destroy close it.
        SQLiteDatabase db = Core.getWritableDB(controller.get(), "page.db", "");
        controller.stop();
        assertTrue(Utils.isBackground());
        controller.start();
        assertFalse(Utils.isBackground());

        controller.pause().stop().destroy();

        assertFalse(db.isOpen());
        // After destroy a new fix must not reach the app: loc_latitude in app-share stays empty,
        // showing that location updates were stopped.
        simulateFix(30.5, 120.25);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("app-share", Context.MODE_PRIVATE)
                .getString("loc_latitude", ""));
    }

    @Test
    public void getLocationAnswersTheStoredFixOrAnError() throws Exception {
        WidgetPage page = new WidgetPage(new Intent());
        // Before any fix there is no stored location and the plugin answers ERROR; the status is
        // compared as the enum ordinal carried in the message.
        JSONObject none = page.exec("GeoLocation", "getLocation", "[]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), none.getInt("status"));
        assertEquals("No location information.", none.getString("message"));

        simulateFix(30.5, 120.25);

        JSONObject fix = page.exec("GeoLocation", "getLocation", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), fix.getInt("status"));
        assertEquals("30.5", fix.getJSONObject("message").getString("latitude"));
        assertEquals("120.25", fix.getJSONObject("message").getString("longitude"));
        // A radius of 8.0 is the accuracy set in simulateFix, carried through as BDLocation's
        // radius.
        assertEquals("8.0", fix.getJSONObject("message").getString("radius"));
    }

    @Test
    public void getLocationWithoutALocationClientIsRefused() throws Exception {
        WidgetPage page = new WidgetPage(new Intent());
        // Clearing the static client after the page is built means getLocation finds none at call
        // time.
        PlatformUtil.mLocationClient = null;
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), page.exec("GeoLocation", "getLocation", "[]").getInt("status"));
    }

    private static void simulateFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        // Idling delivers the fix to listeners registered on the main looper, which is where
        // LocationClient requests its updates.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
