/* Stand-in for RePlugin's RePluginConfig: holds the callbacks (see RePlugin.java). */
package com.qihoo360.replugin;

public class RePluginConfig {
    private RePluginCallbacks callbacks;

    public RePluginConfig setCallbacks(RePluginCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public RePluginCallbacks getCallbacks() {
        return callbacks;
    }
}
