/*
 * Receives Tinker's patch result and shuts down the patch process. On success it records the patch
 * count, removes the raw patch file and restarts the app process when checkIfNeedKill reports it
 * is needed. A restart happens at once when the app is in the background or Core.readyForceKill is
 * set; otherwise it waits until the screen turns off. A failed result changes no stored state.
 */
package com.neusoft.saca.emm.platform.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

public class PatchResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.PatchResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        /**
         * result补丁处理结果
         */
        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        // The prompt is posted to the main looper so the toast is shown on the UI thread rather
        // than from this callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //是否补丁成功
                if (result.isSuccess && Core.readyPrompt != null) {
                    Toast.makeText(getApplicationContext(), Core.readyPrompt, Toast.LENGTH_LONG).show();
                }
            }
        });
        if (result.isSuccess) {
            //存储补丁包信息
            SharedPreferences sp = getSharedPreferences(Core.patchSP, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("patchCount", Core.readyPatchCount);
            // commit writes synchronously, so the count is stored before any restart below kills
            // the process.
            editor.commit();
            deleteRawPatchFile(new File(result.rawPatchFilePath));//remove patch file to save storage.
            // checkIfNeedKill comes from the Tinker base service; when it returns false, the
            // patched version is already running and no restart happens.
            if (checkIfNeedKill(result)) {
                if (Utils.isBackground()) {//if it is in background, just restart process
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    restartProcess();
                } else {
                    if (Core.readyForceKill) {
                        Core.readyForceKill = false;
                        restartProcess();
                    } else {
                        //if it is foreground, wo will restart when screen off
                        TinkerLog.i(TAG, "tinker wait screen to restart process");
                        // The listener calls restartProcess once the screen turns off, so the
                        // restart doesn't interrupt a user in the foreground.
                        new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                            @Override
                            public void onScreenOff() {
                                restartProcess();
                            }
                        });
                    }
                }
            } else {
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    /**
     * you can restart your process through service or broadcast
     */
    private void restartProcess() {
        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        //you can send service or broadcast intent to restart your process
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
