/*
 * Drives the MAFWidgetDownload plugin end to end through a WidgetPage. Each test starts from a
 * reset process, serves a generated widget zip over local HTTP and issues PUT download calls.
 * Because the download reports its progress asynchronously, the test then polls the page's queued
 * messages while idling the main looper. The tests check the sequence of reported task states, the
 * unpacked widget under external storage, the installed-apps table and the GET queries. They also
 * check error answers for a bad id and for an unreachable or missing file, and recovery when the
 * server stalls or when a download is paused and started again.
 */
package com.neusoft.saca.emm.cordova.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.example.developerplatformplayer.ProcessState;
import com.neusoft.saca.emm.develop.core.downloadmanager.ETaskState;
import com.neusoft.saca.emm.develop.core.downloadmanager.WidgetDownloadManeger;
import com.neusoft.saca.emm.develop.db.WgtDataController;
import com.neusoft.saca.emm.platform.developer.WidgetPage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MAFWidgetDownloadTest {
    /**
     * Each test gets a new root folder; the download URLs below name files written under it, such
     * as /zips/news.zip.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WidgetPage page;
    private HttpServer platform;

    @Before
    public void serveAWidgetZip() throws Exception {
        // The reset runs first, so the WidgetPage is built against the static state of a new
        // process rather than whatever an earlier test left behind.
        ProcessState.reset();
        page = new WidgetPage(new Intent());
        Files.write(new File(folder.newFolder("zips"), "news.zip").toPath(), widgetZip("news", "<h1>News</h1>".getBytes("UTF-8")));
        // Port 30080 is fixed because the test URLs name it; stopPlatform frees it after each test
        // so the next setup can bind it again.
        platform = PlatformServer.start(30080, folder.getRoot());
    }

    /**
     * Builds an in-memory widget zip holding package.json, whose id is the given one and whose
     * main entry names index.html, plus an index.html with the given bytes; the tests pass the
     * same id they later download as the bundleId.
     */
    private static byte[] widgetZip(String id, byte[] index) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("package.json"));
        zip.write(("{\"id\":\"" + id + "\",\"name\":\"News\",\"description\":\"d\",\"version\":\"2.0\","
                + "\"type\":\"widget\",\"main\":\"index.html\",\"icon\":\"icon.png\"}").getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write(index);
        zip.close();
        return bytes.toByteArray();
    }

    /** A server that sends the first bytes of the zip (with none, not even its headers) and the rest after release. */
    private static HttpServer holding(final byte[] zip, final int first, final CountDownLatch release) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                OutputStream out = exchange.getResponseBody();
                // The headers declare the full zip length even when only part of the zip is sent;
                // the flush pushes those first bytes to the client so the download can report
                // progress before the stall.
                if (first > 0) {
                    exchange.sendResponseHeaders(200, zip.length);
                    out.write(zip, 0, first);
                    out.flush();
                }
                try {
                    // The wait is capped at 10 seconds, so a test that never counts down still
                    // lets the handler finish instead of holding the server thread.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (first == 0) {
                    exchange.sendResponseHeaders(200, zip.length);
                }
                // With first = 1024 and a zip of n bytes, this writes bytes 1024 to n-1,
                // completing the declared length.
                out.write(zip, first, zip.length - first);
                out.close();
            }
        });
        slow.start();
        return slow;
    }

    @After
    public void stopPlatform() {
        platform.stop(0);
    }

    /**
     * The third argument is a JSON string, not a nested object, carrying bundleId and remoteUrl;
     * the returned object is the call's immediate answer.
     */
    private JSONObject download(String bundleId, String url) throws Exception {
        return page.exec("MAFWidgetDownload", "PUT", new JSONArray().put("PUT").put("download")
                .put(new JSONObject().put("bundleId", bundleId).put("remoteUrl", url).toString()).toString());
    }

    /** The messages sent back, from the call's own answer on, until one ends the call or has the given state. */
    private List<JSONObject> messagesUntil(JSONObject answer, ETaskState last) throws Exception {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        // The call's own answer is treated as the first batch, so it is checked with the same stop
        // rules as the later messages.
        JSONArray pending = new JSONArray().put(answer);
        // Up to 250 rounds of 20 ms sleep plus looper work, about five seconds, before the helper
        // fails and lists every message seen so far.
        for (int i = 0; i < 250; i++) {
            for (int m = 0; m < pending.length(); m++) {
                JSONObject message = pending.optJSONObject(m);
                // Entries that are not JSON objects yield null and are skipped.
                if (message == null) {
                    continue;
                }
                messages.add(message);
                // Stops at the first message that closes the callback (keepCallback false), has
                // any status other than OK (such as the single ERROR of a failed download), or
                // carries the wanted task state.
                if (!message.getBoolean("keepCallback") || message.getInt("status") != PluginResult.Status.OK.ordinal()
                        || message.getJSONObject("message").getInt("taskState") == last.ordinal()) {
                    return messages;
                }
            }
            // The sleep gives the download threads time to run; idling the main looper then runs
            // posted work before the page's newly queued messages are read.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            pending = page.messages();
        }
        throw new AssertionError("no " + last + " in " + messages);
    }

    @Test
    public void downloadFetchesUnzipsInstallsAndReportsEachState() throws Exception {
        List<Integer> states = new ArrayList<Integer>();
        for (JSONObject message : messagesUntil(download("news", "http://127.0.0.1:30080/zips/news.zip"), ETaskState.BundleTaskDidFinished)) {
            states.add(message.getJSONObject("message").getInt("taskState"));
        }
        // Each state is reported once and in order, ordinals 3 through 6, ending at
        // BundleTaskDidFinished.
        assertEquals("[3, 4, 5, 6]", states.toString());
        File installed = new File(Environment.getExternalStorageDirectory(), "widgets/www/news");
        assertTrue(new File(installed, "index.html").isFile());
        // The downloaded zip must not be left behind in the unpacked widget folder.
        assertFalse(new File(installed, "news.zip").exists());
        assertTrue(WgtDataController.getInstance(page.app).isAppExists(page.app, "dev_installed_apps", "news"));

        // GET all lists the tasks, and its last entry must carry the finished state.
        JSONArray all = page.exec("MAFWidgetDownload", "GET", "[\"GET\",\"all\"]").getJSONArray("message");
        assertEquals(ETaskState.BundleTaskDidFinished.ordinal(), all.getJSONObject(all.length() - 1).getInt("taskState"));
        // GET with a bundle id returns only that task, with the id inside its downloadModel.
        JSONArray one = page.exec("MAFWidgetDownload", "GET", "[\"GET\",\"news\"]").getJSONArray("message");
        assertEquals(1, one.length());
        assertEquals("news", one.getJSONObject(0).getJSONObject("downloadModel").getString("bundleId"));
    }

    @Test
    public void aBundleIdOutsideTheWidgetsFolderOrAFailedDownloadAnswersOneError() throws Exception {
        // A bundleId containing ../ would resolve outside the widgets folder, so the call must
        // answer ERROR at once rather than start a callback sequence.
        JSONObject escape = download("../escape", "http://127.0.0.1:30080/zips/news.zip");
        assertEquals(PluginResult.Status.ERROR.ordinal(), escape.getInt("status"));
        assertTrue(escape.getString("message").startsWith("Invalid bundleId"));

        // Nothing is served on port 1 here, so the download fails with exactly one ERROR message
        // and writes no index.html.
        List<JSONObject> failed = messagesUntil(download("unreachable", "http://127.0.0.1:1/news.zip"), ETaskState.BundleTaskDidFinished);
        assertEquals(1, failed.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), failed.get(0).getInt("status"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "widgets/www/unreachable/index.html").exists());
        // none.zip is never written, so the server has nothing at that path and the download must
        // also end in a single ERROR.
        List<JSONObject> missing = messagesUntil(download("missing", "http://127.0.0.1:30080/zips/none.zip"), ETaskState.BundleTaskDidFinished);
        assertEquals(1, missing.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), missing.get(0).getInt("status"));

        // Two more seconds of looper time must produce no further message, so nothing keeps
        // reporting after the failures.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, page.messages().length());
    }

    @Test
    public void aServerSlowerThanTheProgressTimerStillLeadsToTheInstalledWidget() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // With first = 0, the server sends nothing, not even headers, until release, so the
        // connection sits idle.
        HttpServer slow = holding(widgetZip("late", "<h1>Late</h1>".getBytes("UTF-8")), 0, release);
        try {
            JSONObject answer = download("late", "http://127.0.0.1:" + slow.getAddress().getPort() + "/late.zip");
            // 1100 ms of looper time passes while no byte has arrived; the download must survive
            // this and still finish once the server answers.
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
            release.countDown();
            messagesUntil(answer, ETaskState.BundleTaskDidFinished);
            assertTrue(new File(Environment.getExternalStorageDirectory(), "widgets/www/late/index.html").isFile());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server bound.
            slow.stop(0);
        }
    }

    @Test
    public void aDownloadPausedMidwayAndStartedAgainInstallsTheWholeWidget() throws Exception {
        // 4096 random bytes from a fixed seed make the zip span well past the first 1024 bytes and
        // repeat from run to run, so the final byte-for-byte check catches a file stitched wrongly
        // from the two attempts.
        byte[] index = new byte[4096];
        new Random(1).nextBytes(index);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = holding(widgetZip("slow", index), 1024, release);
        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.zip";
        try {
            download("slow", url);
            // Waits up to about five seconds for progress above 0, that is, until part of the
            // first 1024 bytes has been read, before pausing.
            for (int i = 0; i < 250 && WidgetDownloadManeger.getInstance().getStateByID("slow").getJSONObject(0).getDouble("progress") == 0; i++) {
                Thread.sleep(20);
            }

            // The pause answers with status ERROR and the bundle id as its message, and the
            // manager's task state becomes BundleTaskDidPaused.
            JSONObject paused = page.exec("MAFWidgetDownload", "PUT", "[\"PUT\",\"paused\",\"slow\"]");
            assertEquals(PluginResult.Status.ERROR.ordinal(), paused.getInt("status"));
            assertEquals("slow", paused.getString("message"));
            assertEquals(ETaskState.BundleTaskDidPaused.ordinal(),
                    WidgetDownloadManeger.getInstance().getStateByID("slow").getJSONObject(0).getInt("taskState"));
            // Releasing the rest of the zip after the pause, then waiting 200 ms, checks that the
            // paused task does not go on to install the widget.
            release.countDown();
            Thread.sleep(200);
            assertFalse(WgtDataController.getInstance(page.app).isAppExists(page.app, "dev_installed_apps", "slow"));

            // A second download of the same id and URL must run to completion and write an
            // index.html equal to the original bytes.
            download("slow", url);
            // This polls the manager's state directly, not the page messages, for up to about five
            // seconds.
            for (int i = 0; i < 250 && WidgetDownloadManeger.getInstance().getStateByID("slow").getJSONObject(0).getInt("taskState")
                    != ETaskState.BundleTaskDidFinished.ordinal(); i++) {
                Thread.sleep(20);
            }
            assertArrayEquals(index, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "widgets/www/slow/index.html").toPath()));
        } finally {
            slow.stop(0);
        }
    }
}
