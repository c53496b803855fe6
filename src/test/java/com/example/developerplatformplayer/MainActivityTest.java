/*
 * Exercises MainActivity under Robolectric. It covers the template's action bar and tiles, the
 * carousel's turns, opening widget pages from tiles, the launch intent and onNewIntent, and the
 * unread and hidden/revealed broadcasts. It also covers the first-start copy of the widgets and
 * the debugger-center list served by a local PlatformServer. ProcessState.reset runs before each
 * test, so each starts from cleared process-wide state. The helpers start an activity and drain
 * the main looper, find the tile container and a tile by its text, and send a broadcast then drain
 * the looper, so receivers and posted work have run before any assert.
 */
package com.example.developerplatformplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.maflayout.MafItemView;
import com.neusoft.saca.emm.develop.core.view.GalleryViewPager;
import com.neusoft.saca.emm.develop.core.widgetmanager.HiddenRevealUtil;
import com.neusoft.saca.emm.platform.developer.CordovaApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void newProcess() {
        ProcessState.reset();
    }

    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs what onCreate and onResume posted, so the tiles and carousel are built before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ViewGroup tiles(MainActivity main) {
        // The tile layout is the first child of R.id.parent.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.parent)).getChildAt(0);
    }

    private static MafItemView tile(MainActivity main, String name) {
        // Matches the tile text exactly and returns null when no tile has it, which the hidden
        // test relies on.
        for (int i = 0; i < tiles(main).getChildCount(); i++) {
            MafItemView tile = (MafItemView) tiles(main).getChildAt(i);
            if (name.equals(tile.getText())) {
                return tile;
            }
        }
        return null;
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Receivers run on the main looper, so idling after the send delivers the broadcast before
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsTemplateActionBarWidgetsAndTurningCarousel() {
        MainActivity main = start(null);

        ActionBar bar = (ActionBar) main.findViewById(R.id.actionbar);
        assertEquals("Widgets", bar.getTitleView().getText().toString());
        assertEquals(Color.parseColor("#FFF59D"), bar.getTitleView().getCurrentTextColor());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) bar.getBackground()).getColor());
        // One button on the right, the settings button opened below, and none on the left.
        assertEquals(1, bar.getActionsView().getChildCount());
        assertEquals(0, bar.getActionsViewLeft().getChildCount());

        assertEquals("MafCollectionLayout", tiles(main).getClass().getSimpleName());
        assertEquals(2, tiles(main).getChildCount());
        assertNotNull(((ImageView) tile(main, "Widget").findViewById(R.id.test_image)).getDrawable());
        assertNotNull(((ImageView) tile(main, "Settings").findViewById(R.id.test_image)).getDrawable());
        // No unread preference was set, so the mark stays gone.
        assertEquals(View.GONE, tile(main, "Widget").findViewById(R.id.test_unread_count).getVisibility());

        GalleryViewPager gallery = (GalleryViewPager) main.findViewById(R.id.gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        // Two carousel pages and two indicator views in nodelayout.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.nodelayout)).getChildCount());
        // With two pages, each 2 s of looper time moves one page: from 0 to 1, then wrapping back
        // to 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, gallery.getCurrentItem());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, gallery.getCurrentItem());
    }

    @Test
    public void settingButtonOpensTheTemplatesSettingWidget() {
        MainActivity main = start(null);
        ((ActionBar) main.findViewById(R.id.actionbar)).getActionsView().getChildAt(0).performClick();
        String url = shadowOf(main).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.endsWith("/widgets/www/setting/index.html"));
    }

    @Test
    public void tileOpensItsPageAndClearsUnreadMark() {
        // The unread state lives in the unread preferences under the widget's id plus "#unread",
        // and it is set before start so the tile shows it.
        RuntimeEnvironment.getApplication().getSharedPreferences("unread", Context.MODE_PRIVATE)
                .edit().putBoolean("widget#unread", true).commit();
        MainActivity main = start(null);
        MafItemView tile = tile(main, "Widget");
        assertEquals(View.VISIBLE, tile.findViewById(R.id.test_unread_count).getVisibility());

        tile.performClick();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CordovaApp.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, new File(url.substring("file://".length())).isFile());
        assertTrue(url.endsWith("/widgets/www/widget/index.html"));
        assertEquals(View.GONE, tile.findViewById(R.id.test_unread_count).getVisibility());
        // The default here is true, so false proves the key was written as false rather than
        // removed.
        assertFalse(main.getSharedPreferences("unread", Context.MODE_PRIVATE).getBoolean("widget#unread", true));
    }

    @Test
    public void launchIntentWithWidgetIdOpensThatPageAndNewIntentDoesToo() {
        // With id and widgetId extras, the page opens at once and the main screen finishes.
        Intent launch = new Intent().putExtra("id", "1").putExtra("widgetId", "setting");
        MainActivity main = start(launch);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("/widgets/www/setting/index.html"));
        assertTrue(main.isFinishing());

        main = start(null);
        // Without extras, no page is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Called directly on the running activity, so the same widgetId path works without a
        // relaunch.
        main.onNewIntent(new Intent().putExtra("id", "1").putExtra("widgetId", "widget"));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/widgets/www/widget/index.html"));
    }

    @Test
    public void unreadBroadcastMarksThatTile() {
        MainActivity main = start(null);
        // The broadcast id "setting" marks only the tile titled "Settings".
        broadcast(new Intent("com.neusoft.saca.maf.container.unread").putExtra("id", "setting"));
        assertEquals(View.VISIBLE, tile(main, "Settings").findViewById(R.id.test_unread_count).getVisibility());
        assertEquals(View.GONE, tile(main, "Widget").findViewById(R.id.test_unread_count).getVisibility());
    }

    @Test
    public void hiddenBroadcastRemovesTileAndRevealedBringsItBack() {
        MainActivity main = start(null);
        // The hidden state is recorded first through HiddenRevealUtil, and then the broadcast
        // names the same BundleID.
        HiddenRevealUtil.hidden(main, "setting");
        broadcast(new Intent("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide")
                .putExtra("type", "hidden").putExtra("BundleID", "setting"));
        assertEquals(1, tiles(main).getChildCount());
        assertNull(tile(main, "Settings"));
        // Unread marks still reach the remaining tile after a removal.
        broadcast(new Intent("com.neusoft.saca.maf.container.unread").putExtra("id", "widget"));
        assertEquals(View.VISIBLE, tile(main, "Widget").findViewById(R.id.test_unread_count).getVisibility());

        HiddenRevealUtil.reveal(main, "setting");
        broadcast(new Intent("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide")
                .putExtra("type", "revealed").putExtra("BundleID", "setting"));
        assertEquals(2, tiles(main).getChildCount());
        // A larger left edge means the revealed tile is placed after Widget again.
        assertTrue(tile(main, "Settings").getLeft() > tile(main, "Widget").getLeft());
    }

    @Test
    public void aSecondMainScreenInTheSameProcessShowsTheSameCarouselAndMarks() {
        // A first screen runs its full lifecycle and is destroyed. The second must still show both
        // carousel views and both tiles and still react to broadcasts.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity main = start(null);
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.nodelayout)).getChildCount());
        assertEquals(2, tiles(main).getChildCount());
        broadcast(new Intent("com.neusoft.saca.maf.container.unread").putExtra("id", "widget"));
        assertEquals(View.VISIBLE, tile(main, "Widget").findViewById(R.id.test_unread_count).getVisibility());
    }

    @Test
    public void unknownWidgetInBroadcastOrIntentChangesNothing() {
        // None of these inputs names a known widget: an unknown id in the launch intent, unread
        // and hidden broadcasts for "nothing", and a revealed broadcast with no BundleID.
        MainActivity main = start(new Intent().putExtra("id", "1").putExtra("widgetId", "nothing"));
        assertEquals(2, ((GalleryViewPager) main.findViewById(R.id.gallery)).getAdapter().getCount());
        broadcast(new Intent("com.neusoft.saca.maf.container.unread").putExtra("id", "nothing"));
        broadcast(new Intent("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide")
                .putExtra("type", "hidden").putExtra("BundleID", "nothing"));
        broadcast(new Intent("com.neusoft.saca.emm.develop.core.widgetmanager.revealedandhide").putExtra("type", "revealed"));
        main.onNewIntent(new Intent().putExtra("id", "1").putExtra("widgetId", "nothing"));
        assertEquals(2, tiles(main).getChildCount());
        assertEquals(View.GONE, tile(main, "Settings").findViewById(R.id.test_unread_count).getVisibility());
        // None of them started a page or finished anything visible.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void widgetsAreCopiedOnFirstStartThenReadBackThroughTheRevealedTable() throws Exception {
        MainActivity first = start(null);
        // The first start copies the widgets to external storage.
        File copied = new File(Environment.getExternalStorageDirectory(), "widgets/www/widget/package.json");
        assertTrue(copied.isFile());
        HiddenRevealUtil.hidden(first, "setting");
        // The copy's title is renamed from "Widget" to "Copied". The next start shows "Copied"
        // only if it reads the copy instead of copying again.
        Files.write(copied.toPath(), new String(Files.readAllBytes(copied.toPath()), "UTF-8")
                .replace("\"Widget\"", "\"Copied\"").getBytes("UTF-8"));
        first.finish();

        // Acts as a new process, so the later start reads from disk.
        ProcessState.reset();
        MainActivity later = start(null);
        // Only one tile appears, because "setting" is still hidden.
        assertEquals(1, tiles(later).getChildCount());
        assertNotNull(tile(later, "Copied"));
    }

    /** The debugger-center list, once it has the given number of rows or 2 s have passed. */
    private static ViewGroup rows(MainActivity main, int count) throws InterruptedException {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.container);
        // Up to 100 rounds of 20 ms sleeps. The sleep gives the background load time to finish,
        // and idle runs what it posted. A short list is still returned, so the assert reports the
        // real count.
        for (int i = 0; i < 100 && list.getChildCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void debuggerCenterListsThePlatformsAppsAndOpensOne() throws Exception {
        new File(folder.newFolder("OA"), "index.html").createNewFile();
        new File(folder.newFolder("Mail"), "index.html").createNewFile();
        // Serves the temporary folder on port 30080, so each subfolder appears as an app with its
        // index.html.
        HttpServer server = PlatformServer.start(30080, folder.getRoot());
        try {
            // Switches MainActivity into debugger-center mode, and the address set next points it
            // at the local server.
            com.neusoft.saca.emm.develop.core.Core.isDebuggerCenter = true;
            Util.setServer_ip("127.0.0.1");
            MainActivity main = start(null);
            ViewGroup list = rows(main, 2);
            assertEquals(2, list.getChildCount());
            assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
            // Row 0 is Mail, so row 1 is OA, and tapping it opens OA's folder URL on the server.
            list.getChildAt(1).performClick();
            assertEquals("http://127.0.0.1:30080/OA/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
            // In this mode, no tiles are added under R.id.parent.
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.parent)).getChildCount());
        } finally {
            // Stopped in finally, so the port is freed even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void debuggerCenterWithoutAddressShowsItsDemoEntries() throws Exception {
        com.neusoft.saca.emm.develop.core.Core.isDebuggerCenter = true;
        MainActivity main = start(null);
        // With no server address set, the list shows its four demo rows.
        assertEquals(4, rows(main, 4).getChildCount());
    }
}
