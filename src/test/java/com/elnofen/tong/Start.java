package com.elnofen.tong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The start command: runs the app from its launcher activity under Robolectric against
 * stubs/server, prints the texts of the main screen and writes target/screen.png. Not a test.
 */
public final class Start {

    public static void main(String[] args) throws Exception {
        StubServer server = null;
        // A successful connect means something already listens on the port. The try block closes
        // the probe socket again.
        try (Socket probe = new Socket("127.0.0.1", 18787)) {
            System.out.println("backend already listening on 127.0.0.1:18787");
        } catch (java.io.IOException e) {
            // The server is started only when the connect failed, and only one started here is
            // stopped afterwards.
            server = StubServer.start(18787, new File("stubs/server/data.json"),
                    new File("stubs/server/state.json"));
        }
        // Host runs through JUnit because its @RunWith runner is what sets up the Robolectric
        // environment.
        org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: launch, let the app run, show the screen. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Host {
        @Test
        public void run() throws Exception {
            HostShims.prepare();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The resolved launcher entry only gives the intent its component. The activity built
            // is SplashActivity either way.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // There are at most 500 steps. Each advances the looper by 50 ms and sleeps 20 ms, so
            // the wait ends after about 25 s of looper time and 10 s of real time even if the
            // splash never finishes.
            for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
                step();
            }
            // One more step runs the work queued by the finishing splash before the started
            // activity is read.
            step();
            // This gives null when the splash started no activity, which the check below turns
            // into an AssertionError.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("the splash did not open the main screen");
            }
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            // The fixed 100 steps give the main screen about 5 s of looper time and 2 s of real
            // time to load before it is printed.
            for (int i = 0; i < 100; i++) {
                step();
            }
            View root = main.getWindow().getDecorView();
            print(root);
            // createBitmap throws IllegalArgumentException on a zero width or height, so the decor
            // view must have been laid out by now.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }

        private static void step() throws InterruptedException {
            // The looper is paused under Robolectric, so this advances its clock by 50 ms and runs
            // whatever falls due. The sleep gives background threads real time to deliver results.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        private static void print(View view) {
            // An INVISIBLE or GONE view ends the walk there, so nothing inside it is printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children are visited depth-first in index order, which decides the order of the
                // printed lines.
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
