/*
 * Robolectric tests of SplashActivity's first and second launch, its ad handling and its remote
 * config reads. SplashActivity.showDownloadDialog and AdsConfig.splashAdWaitTime are restored
 * after each test, and time moves only through idle(), which advances the main looper clock.
 */
package com.minovex.themelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.minovex.App;
import com.minovex.ads.config.AdsConfig;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.themelibrary.ui.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void newProcess() {
        // Each test is a new process of the app; statics outlive Robolectric's application.
        App.setInitialize(false);
    }

    @After
    public void resetConfig() {
        // Tests below switch the dialog off and set the wait to 5000 ms; restoring both keeps
        // later tests on true and 3000.
        SplashActivity.showDownloadDialog = true;
        AdsConfig.getInstance().splashAdWaitTime = 3000;
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertStoreOpenedOnce() {
        // getNextStartedActivity consumes the intent, so the null check below proves the store was
        // started exactly once.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(CommonActivity.FRAGMENT_SKIN, i.getStringExtra(CommonActivity.FRAGMENT_TAG));
        // A default of true makes this check fail when the extra is absent, so the store must be
        // asked explicitly to hide its toolbar.
        assertFalse(i.getBooleanExtra(CommonActivity.PARAMS_SHOW_TOOLBAR, true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static SplashActivity secondLaunch() {
        // A complete first launch, through destroy, comes before the one returned. Resetting the
        // flag in between makes the second launch behave as a new process.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        App.setInitialize(false);
        return launch();
    }

    @Test
    public void firstLaunchShowsTipsWhileBarFillsThenOpensStore() {
        SplashActivity splash = launch();
        TextView tip = splash.findViewById(R.id.tipTV);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.adContainer)).getChildCount());
        List<String> tips = new ArrayList<>();
        long start = SystemClock.uptimeMillis();
        // Polls in 100 ms looper steps for up to 5 s and records each new tip text in the order it
        // first appears.
        while (!splash.isFinishing() && SystemClock.uptimeMillis() - start < 5000) {
            idle(100);
            if (!tips.contains(tip.getText().toString())) {
                tips.add(tip.getText().toString());
            }
        }
        assertEquals(Arrays.asList("", splash.getString(R.string.tip_progress_1),
                splash.getString(R.string.tip_progress_2), splash.getString(R.string.tip_progress_3)), tips);
        // Finishing took at least 3000 ms of looper time, the wait that resetConfig restores.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertStoreOpenedOnce();
        assertTrue(TestSupport.logged("splash_show packageName=" + BuildConfig.THEME_NAME));
    }

    @Test
    public void secondLaunchShowsAdThatStopsBarAndOpensStoreOnClose() {
        SplashActivity splash = secondLaunch();
        ViewGroup container = splash.findViewById(R.id.adContainer);
        assertEquals(1, container.getChildCount());
        // no second ad while this one shows
        assertEquals(0, ((ViewGroup) launch().findViewById(R.id.adContainer)).getChildCount());
        // After 5 s the bar is full, yet the splash stays open while the ad shows.
        idle(5000);
        RoundCornerProgressBar bar = splash.findViewById(R.id.progress);
        assertEquals(bar.getMax(), bar.getProgress(), 0);
        assertFalse(splash.isFinishing());

        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, container.getChildCount());
        assertTrue(splash.isFinishing());
        assertStoreOpenedOnce();
    }

    @Test
    public void backDuringAdOpensStore() {
        SplashActivity splash = secondLaunch();
        // Back while the ad shows still leaves the splash and opens the store once.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        assertStoreOpenedOnce();
    }

    @Test
    public void remoteConfigSetsDialogSwitchAndWaitTime() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            server.answers.put("config/timeline", "{\"installMainDialog\":{\"show\":false}}");
            server.answers.put("config/init", "{\"splashAdWaitTime\":5000}");
            launch();
            // Both reads run on background threads, so await polls until the timeline switch and
            // the init wait have both been applied.
            TestSupport.await(() -> !SplashActivity.showDownloadDialog
                    && AdsConfig.getInstance().splashAdWaitTime == 5000);
        }
    }

    @Test
    public void failedReadOrBadConfigKeepsDialogSwitch() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // a failed read, even with a body that would switch the dialog off, then bad JSON
            server.status = 500;
            server.answers.put("config/timeline", "{\"installMainDialog\":{\"show\":false}}");
            launch();
            // Waits for the first request before switching the server to status 200 with truncated
            // JSON.
            TestSupport.await(() -> server.requests.contains("config/timeline"));
            server.status = 200;
            server.answers.put("config/timeline", "{\"installMainDialog\":");
            launch();
            TestSupport.await(() -> server.requests.stream().filter("config/timeline"::equals).count() == 2);
            // Idling, sleeping and idling again gives the worker thread real time to post its
            // callback and the looper a chance to run it, so the last read's result is applied
            // before the check.
            idle(200);
            Thread.sleep(200);
            idle(200);
            assertTrue(SplashActivity.showDownloadDialog);
        }
    }
}
