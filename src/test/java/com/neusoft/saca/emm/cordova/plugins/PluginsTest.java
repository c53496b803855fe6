/*
 * Exercises several Cordova plugins through WidgetPage.exec(service, action, jsonArgs), with each
 * test starting from a reset process and a new page. Results are read from the answer's status and
 * message, and from the activities the page started. They also come from the page's requested
 * orientation and finishing flag, or from state the plugin left behind: RePlugin's plugin list,
 * shared preferences and a named SQLite database.
 */
package com.neusoft.saca.emm.cordova.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.example.developerplatformplayer.MainActivity;
import com.example.developerplatformplayer.ProcessState;
import com.neusoft.saca.emm.platform.developer.WidgetPage;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Answers carry the status as an int, so the enum ordinals are what is compared.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WidgetPage page;

    @Before
    public void openPage() {
        ProcessState.reset();
        page = new WidgetPage(new Intent());
    }

    @Test
    public void commonSendsEmailThroughAChooser() throws Exception {
        // From the argument object, "to" becomes the mailto address, "from" goes into the CC list,
        // "title" becomes the subject and "content" the body of an ACTION_SENDTO intent, which is
        // wrapped in a chooser.
        page.exec("Common", "sendEmail", "[{\"to\":\"a@b.c\",\"from\":\"me@b.c\",\"title\":\"T\",\"content\":\"Body\"}]");
        Intent chooser = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@b.c", mail.getDataString());
        assertArrayEquals(new String[] {"me@b.c"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("T", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commonSetsThePagesOrientation() throws Exception {
        // The three actions are checked in turn, so each one must override the orientation the
        // previous call set.
        page.exec("Common", "landscapeScreen", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.app.getRequestedOrientation());
        page.exec("Common", "portraitScreen", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.app.getRequestedOrientation());
        page.exec("Common", "sensorScreen", "[]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.app.getRequestedOrientation());
    }

    @Test
    public void commonInstallsAndUninstallsPluginsThroughRePlugin() throws Exception {
        File jar = folder.newFile("reader.jar");
        // An empty jar is enough here; the test expects the plugin name reader, which is the file
        // name without its .jar suffix.
        new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar)).close();
        page.exec("Common", "installPlugin", new JSONArray().put(jar.getPath()).toString());
        assertEquals("reader", last(RePlugin.getPluginInfoList()).getName());

        // Uninstalling by name must leave no entry with that name anywhere in the list.
        page.exec("Common", "uninstallPlugin", "[\"reader\"]");
        for (PluginInfo info : RePlugin.getPluginInfoList()) {
            assertTrue(!"reader".equals(info.getName()));
        }
    }

    /**
     * An empty list makes get(-1) throw, which fails the test as an error rather than as an
     * assertion.
     */
    private static PluginInfo last(java.util.List<PluginInfo> plugins) {
        return plugins.get(plugins.size() - 1);
    }

    @Test
    public void metaDataAnswersTheMamAccountOrAnErrorWithoutTheMamApp() throws Exception {
        // Without the package the account is read from installed, retrive answers ERROR.
        JSONObject missing = page.exec("EMMMetaData", "retrive", "[]");
        assertEquals(ERROR, missing.getInt("status"));

        // Registers a package in Robolectric's package manager with its own data folder, so that
        // createPackageContext can open that package's MamUserInfo preferences and store a
        // username.
        PackageInfo mam = new PackageInfo();
        mam.packageName = "com.neusoft.saca.emm.mam";
        mam.applicationInfo = new ApplicationInfo();
        mam.applicationInfo.packageName = mam.packageName;
        mam.applicationInfo.dataDir = folder.newFolder("mam").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mam);
        page.app.createPackageContext("com.neusoft.saca.emm.mam", 0).getSharedPreferences("MamUserInfo", Context.MODE_PRIVATE)
                .edit().putString("username", "zhang").commit();

        // Once the username is stored, retrive answers OK and returns it as message.account.
        JSONObject account = page.exec("EMMMetaData", "retrive", "[]");
        assertEquals(OK, account.getInt("status"));
        assertEquals("zhang", account.getJSONObject("message").getString("account"));
    }

    @Test
    public void containerTakesItsFourActionsAndDirectionFinishesThePage() throws Exception {
        for (String action : new String[] {"get", "set", "startPage", "closePage"}) {
            // The four known actions make exec return null, while any other action answers
            // INVALID_ACTION.
            assertNull(action, page.exec("MAFContainer", action, "[]"));
        }
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), page.exec("MAFContainer", "open", "[]").getInt("status"));

        // finish on MAFDirection must finish the page's activity.
        page.exec("MAFDirection", "finish", "[]");
        assertTrue(page.app.isFinishing());
    }

    @Test
    public void sqliteCreatesUpdatesQueriesAndCountsANamedDatabase() throws Exception {
        // update runs a statement on the database named by the first argument, and the create
        // statement must answer OK.
        assertEquals(OK, page.exec("SqliteDB", "update", "[\"notes.db\",\"create table note(id integer, title text, score real, at integer)\"]").getInt("status"));
        // Bound values are passed as strings; SQLite's column affinity stores them as numbers, and
        // the query below must return them typed.
        page.exec("SqliteDB", "update", "[\"notes.db\",\"insert into note values(?, ?, ?, ?)\",[\"1\",\"first\",\"2.5\",\"1600000000000\"]]");
        page.exec("SqliteDB", "update", "[\"notes.db\",\"insert into note values(2, 'second', 4, 0)\"]");

        JSONArray rows = page.exec("SqliteDB", "query", "[\"notes.db\",\"select * from note where id = ?\",[\"1\"]]").getJSONArray("message");
        assertEquals(1, rows.length());
        // Comparing against the int 1 requires the row's id to come back as an Integer, not a Long
        // or a String.
        assertEquals(1, rows.getJSONObject(0).get("id"));
        assertEquals("first", rows.getJSONObject(0).get("title"));
        assertEquals(2.5, rows.getJSONObject(0).getDouble("score"), 0);
        // 1600000000000 is beyond the int range, so it must come back as a long without
        // truncation.
        assertEquals(1600000000000L, rows.getJSONObject(0).getLong("at"));
        // count answers the single number from a select count(*) as its message.
        assertEquals(2, page.exec("SqliteDB", "count", "[\"notes.db\",\"select count(*) from note\"]").getInt("message"));

        // A query on a missing table answers ERROR with SQLite's own error text, which contains
        // "no such table".
        JSONObject bad = page.exec("SqliteDB", "query", "[\"notes.db\",\"select * from missing\"]");
        assertEquals(ERROR, bad.getInt("status"));
        assertTrue(bad.toString(), bad.getString("message").contains("no such table"));
    }

    @Test
    public void universalLoginStoresTheStatusAndOpensTheMainScreen() throws Exception {
        // login writes loginStatus "success" into the app_share preferences and starts
        // MainActivity; logout writes "failure" and starts MainActivity again.
        page.exec("UniversalLogin", "login", "[]");
        assertEquals("success", page.app.getSharedPreferences("app_share", 0).getString("loginStatus", null));
        assertEquals(MainActivity.class.getName(), shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());

        page.exec("UniversalLogin", "logout", "[]");
        assertEquals("failure", page.app.getSharedPreferences("app_share", 0).getString("loginStatus", null));
        assertEquals(MainActivity.class.getName(), shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());
    }
}
