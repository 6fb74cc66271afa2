/*
 * Tests the launch path from the launcher entry: uid registration, moving an older stored uid, the
 * no-uid failure, push id reporting, and the update flow with its APK download. launch() resolves
 * the launcher intent to check that SplashActivity is the entry, then runs it through splash() and
 * returns what it started. The update tests serve the APK in one of two ways. One is a stub server
 * restarted on a copied data set with the update flag set. The other is a one-off socket server
 * that breaks its first answer to force a retry.
 */
package com.elnofen.tong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.haitao.tong.R;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.utils.ApkDownloader;

import stubserver.StubServer;

public class LaunchTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity, runs it until it finishes and returns what it started (or null). */
    private Intent launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.haitao.tong");
        // Resolving through the package manager checks that the manifest declares SplashActivity
        // as the launcher, not merely that the class exists.
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        return splash(main.setClassName("com.haitao.tong", info.activityInfo.name));
    }

    /** A fresh launch registers one uid, caches the carrier lists and opens Main; a relaunch registers none. */
    @Test
    public void launcherRegistersUidThenOpensMain() throws Exception {
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
        JSONObject users = server.state().getJSONObject("users");
        assertEquals(1, users.length());
        // The single user registered on the server is the uid stored locally.
        assertEquals(users.keys().next(), AppPreferences.getInstance().getUid());
        // The three carrier lists are written to the files directory after launch returns, so the
        // test polls for all of them.
        waitFor(() -> new File(app.getFilesDir(), "elist0").exists()
                && new File(app.getFilesDir(), "elist1").exists()
                && new File(app.getFilesDir(), "elist2").exists());
        // A second launch reuses the stored uid, so the server's user count stays at 1.
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(1, server.state().getJSONObject("users").length());
    }

    /** A uid left in the old "_config" prefs is moved into the session once, with no reg.uid. */
    @Test
    public void legacyUidIsMigrated() throws Exception {
        // commit() writes at once, so the splash already sees the old uid when it runs.
        app.getSharedPreferences("_config", Context.MODE_PRIVATE).edit().putString("_uid", "legacy99").commit();
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("_config", Context.MODE_PRIVATE).contains("_uid"));
        assertEquals("legacy99", SessionManager.getInstance().getCurrentUid());
        // Zero users on the server shows the moved uid was not registered again.
        assertEquals(0, server.state().getJSONObject("users").length());
    }

    /** With the server down a fresh install gets no uid: toast, and the splash closes without Main. */
    @Test
    public void failedUidRegistrationToastsAndCloses() {
        server.stop();
        // launch() returns null because the splash started nothing.
        assertNull(launch());
        assertEquals(app.getString(R.string.toast_no_uid), ShadowToast.getTextOfLatestToast());
    }

    /** A newer app_ver offered with flag 1 → dialog on Main → 确定 downloads the APK and starts its install. */
    @Test
    public void updateDownloadsAndInstallsApk() throws Exception {
        // The default server is stopped so a server on a changed copy of the data can take port
        // 18787.
        server.stop();
        File dir = Files.createTempDirectory("data").toFile(), served = new File("stubs/server/static/app-1.0.1.apk");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), "UTF-8"));
        // Only the copy gets flag 1, which offers the update; the shared stub data file stays as
        // it is.
        data.getJSONObject("baseinfo").getJSONObject("update").put("flag", 1);
        Files.write(new File(dir, "data.json").toPath(), data.toString().getBytes("UTF-8"));
        new File(dir, "static").mkdir();
        // The APK is copied into the new static directory so the restarted server can serve it
        // from the copy.
        Files.copy(served.toPath(), new File(dir, "static/app-1.0.1.apk").toPath());
        server = StubServer.start(18787, new File(dir, "data.json"), new File(dir, "state.json"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // Main is built from the intent the splash started, as a real launch would do.
        Robolectric.buildActivity(MainTabActivity.class, launch()).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Download and install run after the click returns, so the test waits for the started
        // install intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = next();
        File apk = new File(ApkDownloader.apkDir, "app-1.0.1.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
    }

    /** A missing APK is reported; a broken first answer is retried, and a "/" in the query keeps the file name. */
    @Test
    public void updateDownloadFailsThenRetries() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A path the stub server lacks makes the download fail. String.valueOf keeps the wait safe
        // while no toast exists yet.
        new ApkDownloader("http://127.0.0.1:18787/static/none.apk").startDownload();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("最新版下载出现错误"));
        byte[] apk = Files.readAllBytes(new File("stubs/server/static/app-1.0.1.apk").toPath());
        // Port 0 picks a free port on loopback; a backlog of 5 leaves room for both requests to
        // queue.
        ServerSocket flaky = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> answer(flaky, apk)).start();
        // Though the query holds a "/", the file must be saved as app-1.0.1.apk, the last segment
        // of the path, not of the whole URL.
        new ApkDownloader("http://127.0.0.1:" + flaky.getLocalPort() + "/app-1.0.1.apk?from=a/b").startDownload();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        File saved = new File(ApkDownloader.apkDir, "app-1.0.1.apk");
        assertEquals(saved.getAbsolutePath(), next().getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /** Answers the first request with a broken status line and the second with the APK. */
    private static void answer(ServerSocket flaky, byte[] apk) {
        // The try-with-resources closes the server socket once both answers are sent, which ends
        // the thread.
        try (ServerSocket ss = flaky) {
            for (int i = 0; i < 2; i++) {
                try (Socket s = ss.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Request headers are read and discarded up to the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                    }
                    OutputStream out = s.getOutputStream();
                    if (i == 0) {
                        // A status line without a numeric code cannot be parsed, so the downloader
                        // has to try again.
                        out.write("HTTP/1.1 abc\r\n\r\n".getBytes());
                    } else {
                        // Content-Length tells the client where the body ends, while the socket
                        // stays open until the inner try closes it.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes());
                        out.write(apk);
                    }
                }
            }
        } catch (IOException e) {
            // The checked exception is wrapped so the lambda passed to Thread can throw it; it
            // ends only this thread.
            throw new RuntimeException(e);
        }
    }

    /** The push bind at launch reports its id to the server with need_push 1 and stores it. */
    @Test
    public void pushIdIsBoundAndReported() throws Exception {
        launch();
        // Binding and reporting finish after launch returns, so the test polls until the server's
        // push object holds an entry.
        waitFor(() -> server.state().optJSONObject("push").length() > 0);
        JSONObject push = server.state().getJSONObject("push");
        String id = AppPreferences.getInstance().getClientId();
        assertTrue(push.has(id));
        // The server entry is keyed by the client id stored locally and records need_push as 1.
        assertEquals(1, push.getJSONObject(id).getInt("need_push"));
    }
}
