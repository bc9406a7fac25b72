/*
 * Runs QRomDownloadManager against a local HttpServer that serves a fixed random 300 KB body,
 * honours Range requests and records every requested range, so tests can check which sections were
 * fetched. setUp starts the server, mounts external storage, announces Wi-Fi and clears the
 * manager's static instance before getInstance, so each test gets a manager bound to its own
 * Application. Each test adds tasks with a Recorder, polls with settle until a status shows up,
 * then compares the written file with the body and checks the leftover temporary files and the
 * manager's task lists. delayMs, changed between steps, slows the server so a task can be caught
 * mid-download.
 */
package com.tencent.tws.phoneside.store.download;

import static com.tencent.tws.phoneside.TestUtil.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qrom.component.download.QRomDownloadData;
import qrom.component.download.QRomDownloadTaskObserver;
import qrom.component.download.QRomDownloadUtils;

/** The download manager fetching files from a small HTTP server with Range support. */
@RunWith(RobolectricTestRunner.class)
public class QRomDownloadManagerTest {
    /**
     * The second section's end, SIZE - 1 = 307199, is what the sectioning test matches in the
     * recorded ranges.
     */
    private static final int SIZE = 300 * 1024; // over 128 KB: fetched in two sections
    /**
     * Filled from Random(1) in setUp, so every run serves the same bytes; each downloaded file is
     * compared byte for byte against it.
     */
    private final byte[] body = new byte[SIZE];
    /**
     * One entry per request, the path then the Range header, or "null" when there is none; server
     * threads add entries while the test thread reads them.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a change made on the test thread reaches server threads that are already
     * sending; 0 lets a resumed task finish quickly.
     */
    private volatile int delayMs; // pause after each 8 KB sent
    private HttpServer server;
    private Application app;
    private QRomDownloadManager manager;
    private File dir;

    /** Keeps each status change, repeats of the same status once. */
    static class Recorder implements QRomDownloadTaskObserver {
        final List<Integer> states = new CopyOnWriteArrayList<>();

        @Override
        public void onTaskStateChanged(QRomDownloadData d) {
            // A status is added only when it differs from the last one, so repeated progress
            // callbacks at status 2 collapse and a full run reads 0, 1, 2, 3.
            if (states.isEmpty() || last() != d.getStatus()) {
                states.add(d.getStatus());
            }
        }

        int last() {
            // -1 before any callback, which matches none of the statuses the tests wait for.
            return states.isEmpty() ? -1 : states.get(states.size() - 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port; data() reads it back from server.getAddress()
        // when building URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool serves parallel section requests at the same time rather than one after
        // another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Storage is mounted and Wi-Fi connected before the manager is built, so the first tasks
        // can start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(ConnectivityManager.TYPE_WIFI);
        // Each test is a new process: drop the manager an earlier test made with its own context.
        Field f = QRomDownloadManager.class.getDeclaredField("mDownloadManager");
        // The field is static and private; setting it to null makes getInstance build a new
        // manager with this test's Application.
        f.setAccessible(true);
        f.set(null, null);
        manager = QRomDownloadManager.getInstance(app);
        // Every file check looks here: the final name, name.qdltmp and .name.qstmp.
        dir = OptUtil.getDownloadDir();
    }

    @After
    public void tearDown() {
        // Stopping with delay 0 closes the server at once; a request still sending ends in serve's
        // catch.
        server.stop(0);
    }

    /**
     * Answers one request: a Range of the form bytes=start- or bytes=start-end gets 206 with
     * Content-Range and only those bytes, anything else gets 200 with the whole body. For example,
     * bytes=131072- sends bytes 131072 to 307199, a length of 176128, in 8 KB writes with delayMs
     * between them.
     */
    private void serve(HttpExchange ex) {
        try (OutputStream out = ex.getResponseBody()) {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(ex.getRequestURI().getPath() + " " + range);
            // A missing header is matched against the empty string, which fails, so the whole body
            // is sent.
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            int start = 0, end = SIZE - 1;
            if (m.matches()) {
                start = Integer.parseInt(m.group(1));
                // An open end, or one past the file, is clamped to SIZE - 1.
                end = m.group(2).isEmpty() ? end : Math.min(end, Integer.parseInt(m.group(2)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + SIZE);
            }
            // The exact byte count end + 1 - start is given, so the client gets a fixed
            // Content-Length.
            ex.sendResponseHeaders(m.matches() ? 206 : 200, end + 1 - start);
            // Each 8 KB piece is flushed before the sleep, so the client sees progress and a test
            // can cancel mid-transfer; the last piece may be shorter.
            for (int p = start; p <= end; p += 8192) {
                out.write(body, p, Math.min(8192, end + 1 - p));
                out.flush();
                Thread.sleep(delayMs);
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type the active, connected network in the shadow ConnectivityManager,
        // then broadcasts CONNECTIVITY_ACTION so code listening for connectivity changes sees the
        // switch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private QRomDownloadData data(String name, int rule) {
        QRomDownloadData d = new QRomDownloadData();
        // Builds a store task for /name on the local server; rule is 0 for the plain tasks or one
        // of the QRomDownloadData network rules.
        d.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        d.setTaskType(QRomDownloadManager.TASK_TYPE_STORE_TASK);
        d.setNetWorkRule(rule);
        return d;
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void addedTaskIsFetchedInSectionsAndRenamed() throws Exception {
        delayMs = 10; // long enough for progress events
        Recorder ob = new Recorder();
        int id = manager.addNewTask(data("a.bin", 0), ob);

        // Waits up to 10 s for status 3, after which the recorder must hold exactly 0, 1, 2, 3.
        assertTrue(settle(() -> ob.last() == 3, 10000));
        assertEquals(List.of(0, 1, 2, 3), ob.states);
        assertArrayEquals(body, read("a.bin"));
        // After success, neither the .qdltmp data file nor the .qstmp section record is left
        // behind.
        assertFalse(new File(dir, "a.bin.qdltmp").exists());
        assertFalse(new File(dir, ".a.bin.qstmp").exists());
        // One section starts at 0 with an open end; another asks for a nonzero start through
        // 307199.
        assertTrue(ranges.contains("/a.bin bytes=0-"));
        assertTrue(ranges.stream().anyMatch(r -> r.matches("/a.bin bytes=[1-9]\\d*-" + (SIZE - 1))));
        // The finished task is the first completed row and carries the id addNewTask returned, the
        // full size and the name from the URL path.
        QRomDownloadData row = manager.getCompletedTaskDataList().get(0);
        assertEquals(id, row.getId());
        assertEquals(SIZE, row.getTotalSize());
        assertEquals("a.bin", row.getFileName());
    }

    @Test
    public void cancelResumeAndDelete() throws Exception {
        delayMs = 20;
        Recorder ob = new Recorder();
        int id = manager.addNewTask(data("b.bin", 0), ob);
        // Status 2 means bytes are flowing, so at 20 ms per 8 KB the cancel lands mid-download.
        assertTrue(settle(() -> ob.last() == 2));
        manager.cancelTask(id);
        // After cancel the task reaches status 5 and stays in the not-completed list, and its
        // .qstmp section record is kept for resuming.
        assertTrue(settle(() -> ob.last() == 5));
        assertEquals(5, manager.getNotCompletedTaskDataList().get(0).getStatus());
        assertTrue(new File(dir, ".b.bin.qstmp").exists());

        // resumed from the section record: no range starts again from 0
        int before = ranges.size();
        delayMs = 0;
        // before marks where this resume's requests begin in ranges, so only those are checked for
        // a restart from 0.
        manager.resumeTask(id);
        assertTrue(settle(() -> ob.last() == 3, 10000));
        assertArrayEquals(body, read("b.bin"));
        assertFalse(ranges.subList(before, ranges.size()).contains("/b.bin bytes=0-"));

        List<Intent> sent = new ArrayList<>();
        // Registered before the third task is added, so the broadcast sent when it is deleted is
        // caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(QRomDownloadUtils.ACTION_DOWNLOAD_STATE));
        delayMs = 20;
        Recorder ob2 = new Recorder();
        int id2 = manager.addNewTask(data("c.bin", 0), ob2);
        assertTrue(settle(() -> ob2.last() == 2));
        // The task is deleted while still downloading; the broadcast bundle then carries its id
        // and status 6, the observer ends at 6, and both temporary files are gone.
        manager.deleteTask(id2, true);
        assertTrue(settle(() -> !sent.isEmpty()));
        Bundle b = sent.get(0).getBundleExtra(QRomDownloadUtils.KEY_DOWNLOAD_DATA);
        assertEquals(id2, b.getInt(QRomDownloadData.KEY_ID));
        assertEquals(6, b.getInt(QRomDownloadData.KEY_STATUS));
        assertEquals(6, ob2.last());
        assertFalse(new File(dir, "c.bin.qdltmp").exists());
        assertFalse(new File(dir, ".c.bin.qstmp").exists());
        // The deleted task is in neither list, and the resumed b.bin task is the first completed
        // one.
        assertTrue(manager.getNotCompletedTaskDataList().isEmpty());
        assertEquals(id, manager.getCompletedTaskDataList().get(0).getId());
    }

    @Test
    public void networkRuleParksAndResumesTasks() throws Exception {
        // a Wi-Fi-only task is paused on mobile data and goes on when Wi-Fi is back
        delayMs = 20;
        Recorder ob = new Recorder();
        QRomDownloadData w = data("w.bin", QRomDownloadData.TASK_NET_WORK_RULE_WIFI_ONLY);
        manager.addNewTask(w, ob);
        assertTrue(settle(() -> ob.last() == 2));
        // Switching to mobile data while the Wi-Fi-only task downloads parks it at status 5, with
        // the automatic network pause reason set on the same QRomDownloadData that was passed in.
        network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(settle(() -> ob.last() == 5));
        assertEquals(QRomDownloadData.TASK_PAUSE_REASON_NET_AUTO, w.getPauseReason());
        delayMs = 0;
        // Back on Wi-Fi the task resumes with no call from the test.
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(settle(() -> ob.last() == 3, 10000));
        assertArrayEquals(body, read("w.bin"));

        // on mobile data a mobile-reminder task waits for the user's answer
        network(ConnectivityManager.TYPE_MOBILE);
        Recorder ob2 = new Recorder();
        QRomDownloadData m = data("m.bin", QRomDownloadData.TASK_NET_WORK_RULE_MOBILE_REMINDER);
        // On mobile data the reminder task is not started: addNewTask returns -1 and starts
        // DownloadNetWorkReminderDialog instead.
        assertEquals(-1, manager.addNewTask(m, ob2));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadNetWorkReminderDialog.class.getName(), ask.getComponent().getClassName());
        // Built from the started intent so the activity gets the same extras; setup shows the
        // alert whose message is checked.
        ActivityController<DownloadNetWorkReminderDialog> dialog =
                Robolectric.buildActivity(DownloadNetWorkReminderDialog.class, ask).setup();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.tencent.tws.sharelib.R.string.network_reminder_content),
                shadowOf(alert).getMessage().toString());
        // Accepting finishes the dialog and lets the download start; afterwards the task's rule
        // reads TASK_NET_WORK_RULE_DEFAULT.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> dialog.get().isFinishing()));
        // Once finishing, the activity is taken through the rest of its lifecycle before the test
        // waits for the download.
        dialog.pause().stop().destroy();
        assertTrue(settle(() -> ob2.last() == 3, 10000));
        assertArrayEquals(body, read("m.bin"));
        assertEquals(QRomDownloadData.TASK_NET_WORK_RULE_DEFAULT, m.getNetWorkRule());
    }
}
