/*
 * Runs the hot-patch flow against a local HTTP server that serves a version folder "1.0" holding
 * config.ini and patch_signed.apk. Opening a widget page makes Core compare the served patchCount
 * with the one in shared preferences. A newer count is downloaded, its prompt and forceKill go
 * into Core's static ready fields, and the file is handed to Tinker, which schedules a patch job.
 * The PatchResultService tests call onPatchResult directly: success stores the count, deletes the
 * raw patch, toasts the prompt and kills the process, while failure changes nothing.
 */
package com.neusoft.saca.emm.platform.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.developerplatformplayer.ProcessState;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.neusoft.saca.emm.platform.developer.WidgetPage;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer platform;
    private final byte[] patch = "patch bytes".getBytes();

    @Before
    public void servePatchForThisVersion() throws Exception {
        // Core and ProcessState keep static state between tests in one process, so the ready
        // fields, background flag, killed-process record and pending Tinker jobs are reset first.
        // Leftovers would let the equal-count test see another test's download or job.
        ProcessState.reset();
        Core.readyPatchCount = -1;
        Core.readyPrompt = null;
        Core.readyForceKill = false;
        Utils.setBackground(false);
        ShadowProcess.clearKilledProcesses();
        jobs().cancelAll();
        // The folder name matches Core.currentVersion, asserted as "1.0" below, so requests for
        // this version's config and patch find these files.
        File version = folder.newFolder("1.0");
        // A patchCount of 2 beats a device with nothing stored and equals the count that
        // anEqualPatchCountIsLeftAlone stores.
        Files.write(new File(version, "config.ini").toPath(), "patchCount=2\nprompt=Patched\nforceKill=1\n".getBytes("UTF-8"));
        Files.write(new File(version, "patch_signed.apk").toPath(), patch);
        platform = PlatformServer.start(30080, folder.getRoot());
    }

    @After
    public void stopPlatform() {
        platform.stop(0);
    }

    /** Opens a page, lets its 5 s pass, and waits up to 2 s for Tinker's patch job. */
    private File checkFromPageStart() throws Exception {
        // Host: binding FileDownloader's service reaches the service itself, as on a device
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        new WidgetPage(new Intent());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Each round sleeps 20 ms for work off the main thread, then idles the main looper so
        // callbacks posted to it run. The loop stops at the first pending Tinker job; with no job
        // it runs all 100 rounds.
        for (int i = 0; i < 100 && jobs().getAllPendingJobs().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The path is built from Core's fields whether or not anything was downloaded, so callers
        // check exists() themselves.
        return new File(Core.patchPath + Core.patchDownloadCache + Core.patchFile);
    }

    /** Tinker is installed once per process and schedules with the context it was installed with. */
    private static JobScheduler jobs() {
        // Robolectric makes a new application for each test while Tinker keeps the one it was
        // installed with, so the scheduler is reached through Tinker. This lets setup's cancelAll
        // clear jobs left by earlier tests.
        return (JobScheduler) Tinker.with(RuntimeEnvironment.getApplication()).getContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void aNewerPatchCountIsDownloadedAndHandedToTinker() throws Exception {
        File downloaded = checkFromPageStart();

        assertEquals("http://127.0.0.1:30080/", Core.GLOBAL_CONFIG_URL);
        assertEquals("1.0", Core.currentVersion);
        assertArrayEquals(patch, Files.readAllBytes(downloaded.toPath()));
        assertEquals(2, Core.readyPatchCount);
        assertEquals("Patched", Core.readyPrompt);
        assertTrue(Core.readyForceKill);
        // Tinker's patch listener takes the file and schedules its patch service with it
        JobInfo patchJob = jobs().getAllPendingJobs().get(0);
        // The first pending job is this test's only because setup cancelled the rest; the service
        // is matched by suffix since it is a nested class.
        assertTrue(patchJob.getService().getClassName().endsWith("TinkerPatchService$JobServiceRunner"));
        assertEquals(downloaded.getAbsolutePath(), patchJob.getExtras().getString("patch_path_extra"));
    }

    @Test
    public void anEqualPatchCountIsLeftAlone() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(Core.patchSP, Context.MODE_PRIVATE)
                .edit().putInt("patchCount", 2).commit();
        File downloaded = checkFromPageStart();

        assertFalse(downloaded.exists());
        assertEquals(-1, Core.readyPatchCount);
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    /**
     * Builds a result whose raw patch file really exists, so tests can see whether it gets
     * deleted. It also sets the ready fields as a finished download would, with count 3.
     */
    private PatchResult result(boolean success) throws Exception {
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        File raw = folder.newFile();
        Files.write(raw.toPath(), patch);
        result.rawPatchFilePath = raw.getPath();
        Core.readyPatchCount = 3;
        Core.readyPrompt = "Patched";
        return result;
    }

    @Test
    public void aPatchedResultIsRecordedPromptedAndRestartsInTheBackground() throws Exception {
        PatchResultService service = Robolectric.buildService(PatchResultService.class).create().get();
        PatchResult result = result(true);
        Utils.setBackground(true);

        service.onPatchResult(result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, service.getSharedPreferences(Core.patchSP, Context.MODE_PRIVATE).getInt("patchCount", 0));
        assertFalse(new File(result.rawPatchFilePath).exists());
        assertEquals("Patched", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void inTheForegroundItRestartsAtOnceWhenForcedElseWhenTheScreenTurnsOff() throws Exception {
        PatchResultService service = Robolectric.buildService(PatchResultService.class).create().get();
        // A forced kill applies in the foreground too, and the flag is cleared once used, so the
        // second result in this test is not forced.
        Core.readyForceKill = true;
        service.onPatchResult(result(true));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(Core.readyForceKill);

        ShadowProcess.clearKilledProcesses();
        // In the foreground and not forced, nothing is killed until a screen-off broadcast is
        // delivered on the main looper.
        service.onPatchResult(result(true));
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aFailedResultChangesNothing() throws Exception {
        PatchResultService service = Robolectric.buildService(PatchResultService.class).create().get();
        PatchResult result = result(false);
        Utils.setBackground(true);

        service.onPatchResult(result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, service.getSharedPreferences(Core.patchSP, Context.MODE_PRIVATE).getInt("patchCount", 0));
        assertTrue(new File(result.rawPatchFilePath).exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
