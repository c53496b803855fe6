package com.neusoft.saca.emm.develop.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.developerplatformplayer.MainActivity;
import com.example.developerplatformplayer.ProcessState;
import com.neusoft.saca.emm.develop.db.WgtDBHelper;
import com.neusoft.saca.emm.develop.db.WgtDataController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private static final String[] TABLES = {WgtDBHelper.INSTALLED_TABLE_NAME, WgtDBHelper.REVEALED_TABLE_NAME};
    private static final String[] BUNDLED = {"setting", "widget"};

    @Before
    public void newProcess() {
        ProcessState.reset();
    }

    @Test
    public void idExistsAndGetWidgetsIconReadTheBundledPackages() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Core.IDExists(app, "widget"));
        assertFalse(Core.IDExists(app, "news"));
        // The icon path is relative to the assets, in the form www/<id>/ plus the icon file name;
        // an id with no bundled package gives null.
        assertEquals("www/setting/icon.png", Core.getWidgetsIcon(app, "setting"));
        assertNull(Core.getWidgetsIcon(app, "news"));
    }

    @Test
    public void updateFillsBothWidgetTablesWhereIsAppExistsFindsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WgtDataController tables = WgtDataController.getInstance(main);
        for (String table : TABLES) {
            for (String id : BUNDLED) {
                // Both bundled ids are first deleted from both tables, so the later checks show
                // that the update itself wrote them.
                tables.deleteDataByID(main, table, id);
                assertFalse(tables.isAppExists(main, table, id));
            }
        }

        Core.updateInstalledandRevealedWgtTable(main);

        for (String table : TABLES) {
            for (String id : BUNDLED) {
                assertTrue(table + " " + id, tables.isAppExists(main, table, id));
            }
            // An id with no bundled package must not be added to either table.
            assertFalse(tables.isAppExists(main, table, "news"));
        }
    }
}
