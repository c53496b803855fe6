/*
 * Checks how RePlugin's class loaders split classes between the app and plugins. The host test
 * puts the app's class loader into the LoadedApk. It then expects an ExtensionClassLoader that
 * returns the app's own CordovaPlugin but loads AppData again as a separate Class with the same
 * name. The plugin test writes a jar holding the class files of both, installs it and fetches its
 * loader. It expects an ExtensionPluginClassLoader that returns the app's CordovaPlugin but
 * defines AppData itself.
 */
package com.example.developerplatformplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.LoadedApk;

import com.neusoft.saca.emm.platform.core.AppData;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.utils.ReflectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.apache.cordova.CordovaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassLoadersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hostLoaderTakesListedClassesFromTheAppAndTheRestThroughRePlugin() throws Exception {
        // Host: a device's LoadedApk holds the app's class loader, where Robolectric leaves null.
        Application app = RuntimeEnvironment.getApplication();
        Field loader = LoadedApk.class.getDeclaredField("mClassLoader");
        loader.setAccessible(true);
        // readField fetches the base context's mPackageInfo, the LoadedApk, and the loader is set
        // there before getHostClassLoader is called below.
        loader.set(ReflectUtils.readField(app.getBaseContext(), "mPackageInfo"), app.getClassLoader());

        ClassLoader host = RePlugin.getHostClassLoader();
        assertTrue(host instanceof ExtensionClassLoader);
        // assertSame requires the very same Class object, proving this class is shared from the
        // app.
        assertSame(CordovaPlugin.class, host.loadClass("org.apache.cordova.CordovaPlugin"));

        Class<?> unlisted = host.loadClass("com.neusoft.saca.emm.platform.core.AppData");
        assertEquals(AppData.class.getName(), unlisted.getName());
        // The same name with a different Class object shows AppData was not taken from the app's
        // loader.
        assertNotSame(AppData.class, unlisted);
    }

    @Test
    public void pluginLoaderTakesListedClassesFromTheAppAndTheRestFromThePluginJar() throws Exception {
        File jar = folder.newFile("plugin.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        for (Class<?> type : new Class<?>[] {CordovaPlugin.class, AppData.class}) {
            // Turns a class name into its path inside the jar; for example,
            // org.apache.cordova.CordovaPlugin becomes org/apache/cordova/CordovaPlugin.class.
            String path = type.getName().replace('.', '/') + ".class";
            out.putNextEntry(new ZipEntry(path));
            // The compiled bytes come from the test classpath, so the jar holds real copies of
            // both classes.
            InputStream in = type.getClassLoader().getResourceAsStream(path);
            IOUtils.copy(in, out);
            in.close();
        }
        out.close();

        // install returns the plugin's info, and its name is the key for fetching that plugin's
        // loader.
        ClassLoader plugin = RePlugin.fetchClassLoader(RePlugin.install(jar.getPath()).getName());
        assertTrue(plugin instanceof ExtensionPluginClassLoader);
        assertSame(CordovaPlugin.class, plugin.loadClass("org.apache.cordova.CordovaPlugin"));
        // The defining loader is the plugin loader itself, so AppData came from the jar.
        assertSame(plugin, plugin.loadClass("com.neusoft.saca.emm.platform.core.AppData").getClassLoader());
    }
}
