/*
 * Stand-in for RePlugin (com.qihoo360.replugin), which no registry serves: only the members this
 * app calls. At start it asks the config's callbacks for the host class loader, at install for
 * the plugin's class loader; a jar stands for a plugin apk.
 */
package com.qihoo360.replugin;

import android.app.Application;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RePlugin {
    static ClassLoader sAppClassLoader;
    private static ClassLoader sHostClassLoader;
    private static RePluginConfig sConfig;
    private static final Map<String, PluginInfo> sPlugins = new LinkedHashMap<String, PluginInfo>();
    private static final Map<String, ClassLoader> sLoaders = new LinkedHashMap<String, ClassLoader>();

    /** Installs the plugin file at path under its file name, less the extension. */
    public static synchronized PluginInfo install(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        PluginInfo info = new PluginInfo(name, file.getAbsolutePath());
        sLoaders.put(name, sConfig.getCallbacks().createPluginClassLoader(file.getAbsolutePath(),
                file.getParent(), null, ClassLoader.getSystemClassLoader().getParent()));
        sPlugins.put(name, info);
        return info;
    }

    public static synchronized boolean uninstall(String pluginName) {
        sLoaders.remove(pluginName);
        return sPlugins.remove(pluginName) != null;
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<PluginInfo>(sPlugins.values());
    }

    public static synchronized ClassLoader fetchClassLoader(String pluginName) {
        return sLoaders.get(pluginName);
    }

    /** The host class loader that the callbacks made at start. */
    public static ClassLoader getHostClassLoader() {
        return sHostClassLoader;
    }

    public static class App {
        public static void attachBaseContext(Application app, RePluginConfig config) {
            if (config.getCallbacks() == null) {
                config.setCallbacks(new RePluginCallbacks(app));
            }
            sConfig = config;
            sAppClassLoader = app.getClassLoader();
            sHostClassLoader = config.getCallbacks().createClassLoader(sAppClassLoader.getParent(), sAppClassLoader);
        }

        public static void onCreate() {
        }
    }
}
