/* Stand-in for RePlugin's plugin class loader (see RePlugin.java): loads from the plugin jar. */
package com.qihoo360.replugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class PluginDexClassLoader extends URLClassLoader {

    public PluginDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
            ClassLoader parent) {
        // This stub ignores optimizedDirectory and librarySearchPath, which RePlugin's
        // DexClassLoader-based loader uses.
        super(toUrls(dexPath), parent);
    }

    private static URL[] toUrls(String path) {
        try {
            return new URL[] { new File(path).toURI().toURL() };
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(path, e);
        }
    }
}
