/*
 * Starts the content server from stubs/server/ContentServer.java as a separate java process, waits
 * until its port accepts connections, then drives the launcher activity under Robolectric. Time
 * moves in 50 ms steps of both the looper clock and the wall clock, so the background HTTP threads
 * can answer. After the splash finishes, the activity it started is launched, given three seconds,
 * printed and drawn to PNG. The server process is destroyed in every case.
 */
package com.minovex.themelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the device for the README's start command; not a test, and `mvn test` leaves it out. It
 * starts the content server stand-in, launches the manifest's launcher activity, lets the splash run
 * into the store, prints what each screen shows and writes target/splash.png and target/store.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Output is discarded and errors go to this console, so a server crash shows during the
        // run.
        Process server = new ProcessBuilder("java", "stubs/server/ContentServer.java")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            // The port comes from server_url, so the process must listen where the app connects.
            // The loop retries every 200 ms and gives up only once the process has exited.
            for (int port = Uri.parse(mApp.getString(R.string.server_url)).getPort(); ; Thread.sleep(200)) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    if (!server.isAlive()) {
                        throw new IllegalStateException("the content server stand-in did not start");
                    }
                }
            }
            // As a device does: an intent that nothing handles throws.
            shadowOf(mApp).checkActivities(true);
            Activity splash = launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
            String shown = "";
            // Each round advances 100 ms. The text is printed and a screenshot taken only when the
            // visible text has changed, such as with each new tip, and not once finishing has
            // begun.
            while (!splash.isFinishing()) {
                run(100);
                String now = texts(splash.getWindow().getDecorView(), new StringBuilder()).toString();
                if (!now.equals(shown) && !splash.isFinishing()) {
                    System.out.print("== splash\n" + now);
                    shown = now;
                    screenshot(splash, "splash");
                }
            }
            // Takes the intent the splash started, which must name an explicit component for
            // launch().
            Activity store = launch(shadowOf(mApp).getNextStartedActivity());
            run(3000);
            System.out.print("== store\n" + texts(store.getWindow().getDecorView(), new StringBuilder()));
            screenshot(store, "store");
        } finally {
            server.destroy();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The component's class is loaded by name, and setup() takes it through create, start and
        // resume, so its views are laid out.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for ms of its clock, giving the network as much real time. */
    private static void run(long ms) throws InterruptedException {
        // run(3000) makes 60 steps. Anything a worker thread posts to the main looper during a
        // sleep runs at the next idleFor.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        // Walks the tree depth-first, parent before children, writing one line per shown TextView
        // with text; buttons count too, since they are TextViews.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view, which the qualifiers make 360 by 800 dp; the target directory
        // must exist or FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
