/*
 * Checks that the test application boots as the app does in a real process. The application is a
 * MainApplication that holds a MainApplicationLike in its applicationLike field, and Tinker
 * reports itself installed. The crash handler is the default uncaught-exception handler, and
 * RePlugin's host class loader is an ExtensionClassLoader.
 */
package com.example.developerplatformplayer;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.neusoft.saca.emm.develop.service.catcherror.CrashHandler;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.utils.ReflectUtils;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsThroughTinkerWithRePluginAndCrashHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertTrue(ReflectUtils.readField(app, "applicationLike") instanceof MainApplicationLike);
        assertTrue(Tinker.with(app).isTinkerInstalled());
        // assertSame requires the very CrashHandler singleton to be installed, not merely another
        // instance of its type.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(RePlugin.getHostClassLoader() instanceof ExtensionClassLoader);
    }
}
