/*
 * Installs Tinker hot-patch support once per process, wiring in this app's load and patch
 * reporters, its patch listener, its result service and the upgrade patch handler.
 */
package com.example.developerplatformplayer.patch;

import com.neusoft.saca.emm.platform.core.PatchLoadReporter;
import com.neusoft.saca.emm.platform.core.PatchPatchListener;
import com.neusoft.saca.emm.platform.core.PatchPatchReporter;
import com.neusoft.saca.emm.platform.core.PatchResultService;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

public class PatchManager {
	
	/**
	 * Static, so the guard covers every call in the process. It is set only after install returns
	 * without throwing.
	 */
	private static boolean isInstalled = false;
	public static void installTinker(ApplicationLike appLike){
		 if (!isInstalled) {
		 	TinkerInstaller.install(
                    appLike,
                    new PatchLoadReporter(appLike.getApplication()),
                    new PatchPatchReporter(appLike.getApplication()),
                    new PatchPatchListener(appLike.getApplication()),
                    PatchResultService.class,
                    new UpgradePatch()
            );
            isInstalled = true;
		 }
	}
}
