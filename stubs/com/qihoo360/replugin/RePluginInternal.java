/* Stand-in for RePlugin's RePluginInternal (see RePlugin.java). */
package com.qihoo360.replugin;

public class RePluginInternal {
    /** The app's own class loader, as it was before RePlugin started. */
    public static ClassLoader getAppClassLoader() {
        return RePlugin.sAppClassLoader;
    }
}
