/*
 * Checks that CrashHandler, once init has installed it as the default uncaught-exception handler,
 * writes exactly one report under the app's files/crash folder. The report holds app, OS,
 * exception and file path lines. The handler then passes the same exception on to the handler that
 * was the default before init.
 */
package com.neusoft.saca.emm.develop.service.catcherror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionLeavesAReportThenGoesToThePreviousHandler() throws Exception {
        // The default handler is process-wide, so it is saved here and put back in finally;
        // otherwise later tests in the same JVM would keep running with the crash handler
        // installed.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        try {
            // This recorder is set before init so that the crash handler captures it as its
            // previous handler; handedOn then shows what gets passed on.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    handedOn.add(ex);
                }
            });
            Context app = RuntimeEnvironment.getApplication();
            CrashHandler.getInstance().init(app);
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

            IllegalStateException boom = new IllegalStateException("boom");
            // Invoking the handler directly keeps the test thread alive while still running the
            // path a real uncaught crash would take.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

            File[] reports = new File(app.getFilesDir(), "crash").listFiles();
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
            assertTrue(report, report.startsWith("appName=Widget Container\nversionName=1.0\nversionCode=1\n"));
            assertTrue(report, report.contains("\nos=android\n"));
            assertTrue(report, report.contains("\ntext=java.lang.IllegalStateException: boom\n"));
            assertTrue(report, report.contains("\nfilepath=" + reports[0].getAbsolutePath() + "\n"));
            assertSame(boom, handedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
