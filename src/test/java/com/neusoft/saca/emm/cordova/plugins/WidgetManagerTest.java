/*
 * Checks the WidgetManager plugin against the widget tables and the main screen. MainActivity is
 * set up first and shows the bundled widgets as tiles; then a WidgetPage hides and reveals widgets
 * by bundle id. Lists come back from GET queries as rows with a bundleId. Each PUT must send a
 * broadcast, and the main screen's tile count must follow once the main looper has run.
 */
package com.neusoft.saca.emm.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.developerplatformplayer.MainActivity;
import com.example.developerplatformplayer.ProcessState;
import com.example.developerplatformplayer.R;
import com.neusoft.saca.emm.platform.developer.WidgetPage;

import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {
    private MainActivity main;
    private WidgetPage page;

    @Before
    public void mainScreenThenPage() {
        ProcessState.reset();
        // The main screen is built before the page, so its tiles exist before any hide or reveal
        // is sent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = new WidgetPage(new Intent());
    }

    /**
     * Joins the bundleIds of a GET list with commas in row order, for example "setting,widget"; an
     * empty list gives an empty string.
     */
    private String ids(String list) throws Exception {
        JSONArray rows = page.exec("WidgetManager", "GET", "[\"GET\",\"" + list + "\"]").getJSONArray("message");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString("bundleId"));
        }
        return ids.toString();
    }

    /**
     * Idles the main looper first so pending work reaches the main screen, then counts the
     * children of the first child of R.id.parent, which is one per shown tile.
     */
    private int tiles() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.parent)).getChildAt(0)).getChildCount();
    }

    @Test
    public void hideAndRevealChangeTheTablesAndReachTheMainScreen() throws Exception {
        assertEquals("setting,widget", ids("installed"));
        assertEquals("setting,widget", ids("revealed"));
        assertEquals("", ids("hidden"));

        // Hiding setting answers its id, moves it from the revealed list to the hidden one, and
        // makes the last broadcast carry the type and the BundleID.
        assertEquals("setting", page.exec("WidgetManager", "PUT", "[\"PUT\",\"hidden\",\"setting\"]").getString("message"));
        List<Intent> sent = shadowOf(page.app.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide", last.getAction());
        assertEquals("hidden", last.getStringExtra("type"));
        assertEquals("setting", last.getStringExtra("BundleID"));
        assertEquals("widget", ids("revealed"));
        assertEquals("setting", ids("hidden"));
        assertEquals(1, tiles());

        assertEquals("setting", page.exec("WidgetManager", "PUT", "[\"PUT\",\"revealed\",\"setting\"]").getString("message"));
        assertEquals("", ids("hidden"));
        assertEquals(2, tiles());
    }

    @Test
    public void revealTakesTheInstalledRowWhoseIdEndsWithTheGivenOne() throws Exception {
        page.exec("WidgetManager", "PUT", "[\"PUT\",\"hidden\",\"setting\"]");
        // "ting" is not a full id, yet revealing it still adds a row: the installed row whose id
        // ends with "ting" is setting, and the new revealed row keeps the given id "ting" with
        // setting's name, Settings.
        page.exec("WidgetManager", "PUT", "[\"PUT\",\"revealed\",\"ting\"]");
        JSONArray revealed = page.exec("WidgetManager", "GET", "[\"GET\",\"revealed\"]").getJSONArray("message");
        assertEquals(2, revealed.length());
        assertEquals("ting", revealed.getJSONObject(1).getString("bundleId"));
        assertEquals("Settings", revealed.getJSONObject(1).getString("name"));
    }
}
