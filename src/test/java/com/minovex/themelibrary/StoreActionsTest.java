/*
 * Robolectric tests of the store screen's actions. Each test opens the store through TestSupport
 * against a local server whose page 0 holds one skin, "A". It then registers in the package
 * manager the intent that the tap should fire, and taps a banner view or the skin row. Finally it
 * checks the started intent, any dialog, the AnalyzeUtil log lines and the requests the server
 * saw. The server must be open before the store opens, because the store loads its first page from
 * it while it is being set up.
 */
package com.minovex.themelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.minovex.themelibrary.common.ui.BaseLoadMoreAdapter;
import com.minovex.themelibrary.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreActionsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private TestSupport.Server mServer;
    private RecyclerView mList;

    @Before
    public void openStore() throws Exception {
        // as on a device: an intent that nothing handles throws
        shadowOf(mApp).checkActivities(true);
        // Only one Server can hold the server_url port at a time, so this must follow the previous
        // test's close in stopServer.
        mServer = new TestSupport.Server();
        // The key is the request URI without its leading slash, as TestSupport.Server looks it up.
        mServer.answers.put("skins?page=0", "{\"skins\":[" + TestSupport.skin("A", 1) + "],\"hasMore\":false}");
        mList = TestSupport.openStore();
        // the skin, once its page has replaced the load-more row
        TestSupport.await(() -> mList.findViewHolderForAdapterPosition(2) != null
                && mList.findViewHolderForAdapterPosition(2).getItemViewType() != BaseLoadMoreAdapter.TYPE_LOAD_MORE);
    }

    @After
    public void stopServer() {
        // Closing frees the port for the next test's Server; without it the next bind would fail.
        mServer.close();
        // The flag is static and activateWithoutMainAppOffersItsDownload sets it false, so it is
        // reset here or it would carry into later tests.
        SplashActivity.showDownloadDialog = true;
    }

    /**
     * Registers another package's activity for exactly this intent, so that starting it is
     * recorded instead of throwing under checkActivities(true).
     */
    private void handledElsewhere(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private View banner(int id) {
        // The banner is the row at adapter position 0, and the id picks which of its views to use.
        return mList.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private Intent nextStarted() {
        // Takes the oldest start not yet taken, so successive calls move through the starts in
        // order; null when none is left.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void activateStartsMainAppAndClosesStore() {
        String action = BuildConfig.PACKAGE_NAME_PREFIX + "SKIN_CHANGED";
        // Only this action is made resolvable, so the click must start it rather than offer a
        // download.
        handledElsewhere(new Intent(action));
        banner(R.id.btn).performClick();
        Intent i = nextStarted();
        assertEquals(action, i.getAction());
        assertEquals(mApp.getPackageName(), i.getStringExtra("skinPackageName"));
        assertEquals(BuildConfig.MAIN_PACKAGE_NAME, i.getStringExtra("mainPackageName"));
        assertTrue(((Activity) mList.getContext()).isFinishing());
        assertTrue(TestSupport.logged("home_activate_btn_click packageName=" + BuildConfig.THEME_NAME));
    }

    @Test
    public void activateWithoutMainAppOffersItsDownload() {
        // SKIN_CHANGED is left unresolved here, so the click must not start it and may only lead
        // to this page.
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL));
        handledElsewhere(download);
        banner(R.id.btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the started intent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.filterEquals(nextStarted()));

        // With the flag off, the same click goes straight to the download page: the latest dialog
        // is still the first one, and the store stays open.
        SplashActivity.showDownloadDialog = false;
        banner(R.id.btn).performClick();
        assertTrue(download.filterEquals(nextStarted()));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(((Activity) mList.getContext()).isFinishing());
    }

    @Test
    public void tapOnInstalledSkinLaunchesItAndReportsClick() throws Exception {
        // "skin.A" is the packageName that TestSupport.skin gives skin "A". A launcher activity
        // for it makes the skin look installed.
        ComponentName skin = new ComponentName("skin.A", "skin.A.Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(skin);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(skin, launcher);
        mList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(skin, nextStarted().getComponent());
        assertTrue(TestSupport.logged("home_theme_list_click packageName=" + BuildConfig.THEME_NAME));
        // 2 is the adapter position tapped, the skin row awaited in openStore.
        assertTrue(TestSupport.logged("home_theme_list_click position=2"));
        // The click report reaches the server off the main thread, so await polls instead of
        // checking at once.
        TestSupport.await(() -> mServer.requests.contains("skins/click?packageName=skin.A"));
    }

    @Test
    public void tapOnMissingSkinOpensItsPageAndReportsClick() throws Exception {
        // The url TestSupport.skin gives skin "A". With no launcher activity for skin.A, the tap
        // must open this page.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/A"));
        handledElsewhere(page);
        mList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(page.filterEquals(nextStarted()));
        TestSupport.await(() -> mServer.requests.contains("skins/click?packageName=skin.A"));
    }

    @Test
    public void bannerTapIsLogged() {
        banner(R.id.image).performClick();
        assertTrue(TestSupport.logged("home_banner_click packageName=" + BuildConfig.THEME_NAME));
    }
}
