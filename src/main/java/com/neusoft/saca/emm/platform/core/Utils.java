/*
 * Process-wide helpers: a background flag, the Tinker patch check and a one-shot screen-off
 * listener. checkPatch runs on a new thread and loads a properties file from the current version's
 * folder on the platform. It compares that file's patchCount with the count saved in the patch
 * preferences. When the remote count is higher, it stores the prompt and forceKill values on Core
 * and downloads the patch file with FileDownloader. PatchDownload then hands the finished file to
 * TinkerInstaller. ScreenState registers a receiver that removes itself at the first
 * ACTION_SCREEN_OFF.
 */
package com.neusoft.saca.emm.platform.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

public class Utils {
    private static boolean background = false; // 應用是否在後台

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }

    /**
     * 向開發者平台查詢當前版本的補丁；補丁次數比已安裝的新時，下載補丁並交給 Tinker
     */
    public static void checkPatch(final Context context) {
        // The network reads must stay off the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The config and the patch are both fetched from this folder:
                    // GLOBAL_CONFIG_URL, then the version, then a slash.
                    String versionUrl = Core.GLOBAL_CONFIG_URL + Core.currentVersion + "/";
                    Properties p = new Properties();
                    InputStream is = new URL(versionUrl + Core.patchRemoteConfig).openStream();
                    // The stream is read as UTF-8 so a non-ASCII prompt survives; Properties.load
                    // on a raw stream would assume ISO-8859-1.
                    p.load(new InputStreamReader(is, "UTF-8"));
                    is.close();
                    // A missing key counts as 0, and trim drops stray spaces. A non-numeric value
                    // throws NumberFormatException, which the catch below only logs.
                    int patchCount = Integer.parseInt(p.getProperty("patchCount", "0").trim());
                    SharedPreferences sp = context.getSharedPreferences(Core.patchSP, Context.MODE_PRIVATE);
                    // Only a strictly newer count goes on. For example, remote 4 against saved 3
                    // downloads, while remote 3 against saved 3 returns here.
                    if (patchCount <= sp.getInt("patchCount", 0)) {
                        return;
                    }
                    // These values are set before the download starts, so they are already in
                    // place when completed() runs.
                    Core.readyPatchCount = patchCount;
                    Core.readyPrompt = p.getProperty("prompt");
                    Core.readyForceKill = "1".equals(p.getProperty("forceKill"));
                    FileDownloader.getImpl().create(versionUrl + Core.patchFile)
                            .setPath(Core.patchPath + Core.patchDownloadCache + Core.patchFile)
                            .setListener(new PatchDownload(context)).start();
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null" text; every failure ends the
                    // check with just this log.
                    Log.e("checkPatch", String.valueOf(e.getMessage()), e);
                }
            }
        }).start();
    }

    /**
     * 補丁下載完成後交給 Tinker
     */
    private static class PatchDownload extends FileDownloadListener {
        /**
         * Kept for the Tinker call once the download finishes.
         */
        private final Context context;

        PatchDownload(Context context) {
            this.context = context;
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            TinkerInstaller.onReceiveUpgradePatch(context, task.getTargetFilePath());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e("checkPatch", String.valueOf(e.getMessage()), e);
        }

        /**
         * FileDownloadListener declares these callbacks abstract, so they must exist; only
         * completed and error act.
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }

    /**
     * 屏幕關閉時回調一次
     */
    public static class ScreenState {
        public interface IOnScreenOff {
            void onScreenOff();
        }

        /**
         * The same context both registers and unregisters the receiver; unregistering through
         * another context would throw IllegalArgumentException.
         */
        public ScreenState(final Context context, final IOnScreenOff onScreenOff) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Unregistering before the callback means later screen-off broadcasts never
                    // reach it, so it fires once.
                    context.unregisterReceiver(this);
                    onScreenOff.onScreenOff();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
