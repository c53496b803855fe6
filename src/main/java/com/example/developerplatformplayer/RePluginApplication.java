/*
 * Tinker application-like that starts RePlugin at the two points it needs. After the base context
 * is attached, RePlugin is attached with the real Application and the config from createConfig. In
 * onCreate, RePlugin's onCreate runs after Tinker's. Each override calls super first, so Tinker is
 * set up before RePlugin.
 */
package com.example.developerplatformplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * Tinker 的 ApplicationLike，负责启动 RePlugin。
 * appApplication 在构造函数中赋值，子类的字段初始化时即可使用。
 */
public class RePluginApplication extends DefaultApplicationLike {

	protected Application appApplication;

	public RePluginApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
			long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
				applicationStartMillisTime, tinkerResultIntent);
		appApplication = application;
	}

	/**
	 * Protected hook for the RePlugin config; the default is an empty RePluginConfig.
	 */
	protected RePluginConfig createConfig() {
		return new RePluginConfig();
	}

	@Override
	public void onBaseContextAttached(Context base) {
		super.onBaseContextAttached(base);
		RePlugin.App.attachBaseContext(appApplication, createConfig());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RePlugin.App.onCreate();
	}
}
