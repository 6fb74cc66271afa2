package com.elnofen.tong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.androidquery.callback.AbstractAjaxCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts stubs/server on the manifest's api_url port with an empty state for each test, and gives
 * the app's process-wide singletons, and AQuery's queue of image loads, a fresh start (Robolectric
 * keeps classes loaded between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Singletons are rebuilt through their private constructors, so each test starts with
        // fresh preferences, session and orders instead of the last test's.
        renew("com.elnofen.tong.base.AppPreferences", "instance");
        renew("com.elnofen.tong.base.SessionManager", "instance");
        renew("com.elnofen.tong.logic.OrderManager", "instance");
        renew("com.elnofen.tong.logic.RecentExpressStore", "sInstance");
        // These are set to null instead of rebuilt, so the next use finds no instance.
        clear("com.elnofen.tong.logic.ExpressManager", "instance");
        clear("com.elnofen.tong.logic.GoodsManager", "instance");
        clear("com.elnofen.tong.logic.CollectManager", "sFavourManager");
        clear("com.elnofen.tong.logic.CollectManager", "mDataPath");
        clear("com.elnofen.tong.logic.SubInfoLoader", "sDataPath");
        clear("com.elnofen.tong.BaseActivity", "sHandler");
        HostShims.prepare();
        AbstractAjaxCallback.cancel();
        restart();
    }

    /** Starts the server with the data file and an empty state. */
    protected void restart() throws Exception {
        File state = File.createTempFile("state", ".json");
        // Only an unused path is wanted. The file is deleted so the server starts without a state
        // file.
        state.delete();
        // Changing 18787 needs the same change to the port in the manifest api_url.
        server = StubServer.start(18787, new File("stubs/server/data.json"), state);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads post to it. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 s of wall time, not looper time, before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper clock by 50 ms so delayed posts also run. The sleep
            // gives background threads time to post.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle, so work posted just before the condition turned true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last, or null. */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the splash screen until it closes and returns what it started (or null). */
    protected static Intent splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(splash::isFinishing);
        return next();
    }

    /** The first column of the first row a query on the app's database gives, or null. */
    protected static String sql(String query, String... args) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("haitao_data.db").getPath();
        // Opened read-write (flag 0) on each call and closed by try-with-resources.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, 0);
                Cursor c = db.rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void renew(String cls, String name) throws Exception {
        Constructor<?> c = Class.forName(cls).getDeclaredConstructor();
        c.setAccessible(true);
        // Needs a no-argument constructor, or getDeclaredConstructor throws.
        field(cls, name).set(null, c.newInstance());
    }

    private static void clear(String cls, String name) throws Exception {
        field(cls, name).set(null, null);
    }
}
