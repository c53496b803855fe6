/*
 * Sets up the host process when Tinker creates this application delegate. On base-context attach
 * it enables multidex and installs Tinker patching, and on create it registers a crash handler.
 * When RePlugin asks for its configuration, it hands over callbacks that substitute custom class
 * loaders for the host and for each plugin. Two unused helpers either uninstall every plugin or
 * clear each plugin's cached state.
 */
package com.example.developerplatformplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.example.developerplatformplayer.patch.PatchManager;
import com.neusoft.saca.emm.develop.service.catcherror.CrashHandler;
import com.qihoo360.replugin.PluginDexClassLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginClassLoader;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.model.PluginInfo;
import com.tencent.tinker.lib.tinker.Tinker;

import java.lang.reflect.Method;
import java.util.List;

public class MainApplicationLike extends RePluginApplication {
	
	public MainApplicationLike(Application application
            , int tinkerFlags
            , boolean tinkerLoadVerifyFlag
            , long applicationStartElapsedTime
            , long applicationStartMillisTime
            , Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Classes in secondary dex files cannot load until this runs, so it comes ahead of the
        // patch setup that follows.
        MultiDex.install(base);
        // PatchManager keeps a static flag, so a repeated attach in the same process does not
        // install Tinker twice.
        PatchManager.installTinker(this);
        // The returned Tinker instance is not kept here.
        Tinker.with(getApplication());
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(appApplication);
    }
    
    @Override
	protected RePluginConfig createConfig() {
		RePluginConfig config = new RePluginConfig();
		config.setCallbacks(this.callbacks);
		return config;
	}
    
    /**
     * RePlugin calls these hooks to build loaders: one per plugin APK from its path, odex
     * directory and native library directory, and one replacing the host loader, given its parent
     * and original loader.
     */
    private RePluginCallbacks callbacks = new RePluginCallbacks(appApplication) {
		
		@Override
		public PluginDexClassLoader createPluginClassLoader(String apkPath, String odexPath, 
				String libDir, ClassLoader parent) {
			return new ExtensionPluginClassLoader(apkPath, odexPath, libDir, parent);
		}
		
		@Override
		public RePluginClassLoader createClassLoader(ClassLoader parent, ClassLoader original) {
			return new ExtensionClassLoader(parent, original, appApplication);
		}
	};
	
	@SuppressWarnings("unused")
	private void uninstallAllPlugin() {
		List<PluginInfo> plugins = RePlugin.getPluginInfoList();

		for (PluginInfo pluginInfo : plugins) {
			RePlugin.uninstall(pluginInfo.getName());
			Log.d("clear caches", pluginInfo.getName());
		}
	}
	
	// Calls RePlugin's internal static Plugin.clearCachedPlugin(String) via reflection for every plugin
	@SuppressWarnings("unused")
	private void clearCacheAllPlugin() throws Exception {
		Class<?> pluginClass = Class.forName("com.qihoo360.loader2.Plugin");
		Method method = pluginClass.getDeclaredMethod("clearCachedPlugin", String.class);
		if (method != null) {
			// Lets invoke go through even when the target method is not public.
			method.setAccessible(true);
			List<PluginInfo> plugins = RePlugin.getPluginInfoList();
			for (PluginInfo pluginInfo : plugins) {
				// A null receiver works here because the target method is static.
				method.invoke(null, pluginInfo.getName());
			}
		}
	}
}
