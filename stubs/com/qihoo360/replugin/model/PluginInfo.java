/* Stand-in for RePlugin's PluginInfo: an installed plugin's name and file (see RePlugin.java). */
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final String path;

    public PluginInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
