/* Stand-in for RePlugin's RePluginCallbacks: makes the host and plugin class loaders (see RePlugin.java). */
package com.qihoo360.replugin;

import android.content.Context;

public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }

    public RePluginClassLoader createClassLoader(ClassLoader parent, ClassLoader original) {
        return new RePluginClassLoader(parent, original);
    }

    public PluginDexClassLoader createPluginClassLoader(String dexPath, String optimizedDirectory,
            String librarySearchPath, ClassLoader parent) {
        return new PluginDexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
