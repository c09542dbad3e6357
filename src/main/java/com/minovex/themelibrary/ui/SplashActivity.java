/*
 * Splash screen that runs a splash ad and a timed progress bar side by side, then opens the skin
 * store and finishes. onCreate builds the views, registers the ad listener, requests the ad and
 * starts the progress loop. It also reads a remote config that sets the static showDownloadDialog
 * flag, which is read elsewhere. The loop and the ad listener share the static gAdShowing flag:
 * while an ad is displayed the bar jumps to full and the loop stops, and closing the ad hands
 * control to tryFinish instead. tryFinish checks isFinishing, so the ad path and the progress path
 * do not both start the store.
 */
package com.minovex.themelibrary.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.minovex.App;
import com.minovex.ads.AbsAd;
import com.minovex.ads.AdsManagerNew;
import com.minovex.ads.SimpleAdListener;
import com.minovex.ads.config.AdsConfig;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.http.manager.InitConfigManager;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.manager.TimelineConfigManager;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.V;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Defaults to true and is overwritten only when the config read succeeds and contains
     * installMainDialog.show; the skin store adapter reads it to choose between an install dialog
     * and a download link.
     */
    public static boolean showDownloadDialog = true;
    private ViewGroup mAdContainer;
    private RoundCornerProgressBar mProgressBar;
    private SplashAdListener mAdListener = new SplashAdListener();
    private TextView mTipTV;
    /**
     * Static so the static listener class can set it; it is true from onAdDisplayed until
     * onAdClosed.
     */
    private static boolean gAdShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        initView();
        initAd();

        startProgressBar();

        AnalyzeUtil.sendEvent100Percent("splash_show", "packageName", BuildConfig.THEME_NAME);

        TimelineConfigManager cm = new TimelineConfigManager();
        cm.readConfig(new AbsDataManager.OnDataListener() {
            @Override
            public void onDataSuccess(String data) {
                try {
                    // Any parse failure, such as a missing key, is caught and leaves the previous
                    // value in place.
                    SplashActivity.showDownloadDialog = new JSONObject(data).getJSONObject("installMainDialog").getBoolean("show");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDataCancel(String data) {

            }

            @Override
            public void onDataFailed(String data) {

            }
        });

    }

    private void initView() {
        mAdContainer = V.get(this, R.id.adContainer);
        mProgressBar = V.get(this, R.id.progress);
        mTipTV = V.get(this, R.id.tipTV);
    }

    private void initAd() {
        //广告初始化
        mAdListener.onActivityCreate(this);
        // Ad SDK initialisation happens once per process, guarded by the App flag.
        if (!App.isInitialized()) {
            AdsManagerNew.init();
            App.setInitialize(true);
        }

        AdsManagerNew.showSplashAd(App.mContext, mAdContainer, mAdListener);

        //获取广告入口
        InitConfigManager.getInstance().readInitConfig();
    }

    private void startProgressBar() {
        int time = AdsConfig.getInstance().splashAdWaitTime;
        int[] tipList = {R.string.tip_progress_1,R.string.tip_progress_2,R.string.tip_progress_3};
        // Integer division happens before the float conversion. With a wait time of 3000 and three
        // tips, unit is 1000, so progress 0 to 999 shows the first tip, 1000 to 1999 the second
        // and 2000 to 2999 the third.
        final float unit = time / tipList.length;
        mProgressBar.setMax(time);
        mProgressBar.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Once an ad is showing, the loop stops rescheduling itself and finishing is left
                // to onAdClosed.
                if (gAdShowing) {
                    mProgressBar.setProgress(mProgressBar.getMax());//保证splash adshow后，不中断进度
                    return;
                }

                float v = mProgressBar.getProgress();
                if (v < mProgressBar.getMax()) {
                    mTipTV.setText(tipList[(int) (v / unit)]);
                    // Each tick adds 200 and reposts itself 200 ms later, so a wait time of 3000
                    // fills the bar after 15 ticks, and the next tick calls tryFinish.
                    mProgressBar.setProgress(v + 200);
                    mProgressBar.postDelayed(this, 200);
                } else {
                    tryFinish();
                }

            }
        }, 200);

    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the weak reference after finishing makes later shouldShow calls return false.
        mAdListener.onActivityFinished();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the ad manager to drop its splash ad view once the activity is destroyed.
        AdsManagerNew.clearAdView("splash");
        mAdContainer = null;
        mAdListener.onActivityFinished();
    }

    @Override
    public void onBackPressed() {
        //保证ad不卡住
        if (mAdContainer != null && mAdContainer.getTag() != null) {
            AbsAd ad = (AbsAd) mAdContainer.getTag();
            mAdListener.onAdClosed(ad);
        }
        super.onBackPressed();
    }

    private void tryFinish() {
        // Prevents a second launch of the skin store when both the progress loop and the ad close
        // reach this point.
        if (!isFinishing()) {
            CommonActivity.toSkinActivity(this);
            finish();
        }
    }

    /**
     * Static, with a weak reference, so the ad manager can keep the listener without keeping the
     * activity alive.
     */
    private static class SplashAdListener extends SimpleAdListener {
        WeakReference<SplashActivity> mReference;

        void onActivityCreate(SplashActivity splashActivity) {
            mReference = new WeakReference<>(splashActivity);

        }
        @Override
        public void onAdDisplayed(AbsAd ad) {
            KLog.i("ads", "splash ad opening");
            gAdShowing = true;
            // Records which platform served the splash ad, then reports the display to the
            // manager.
            AdsManagerNew.sSplashAdPlatform = ad.adUnitPlatform;
            AdsManagerNew.onInterAdShown(ad.adUnitPlatform);
        }

        @Override
        public void onAdClosed(AbsAd ad) {

            gAdShowing = false;
            SplashActivity activity = mReference.get();
            // A live activity moves on through tryFinish, which does nothing if the activity is
            // already finishing.
            if (activity != null) {
                activity.tryFinish();
            } else {
                CommonActivity.toSkinActivity(mReference.get());
            }

            KLog.i("ads", "splash ad closed");
        }

        @Override
        public boolean shouldShow(AbsAd ad) {
            // The ad is refused while another ad is showing, when the activity is gone or
            // finishing, or when the manager disables ads for a first run; any one of these is
            // enough.
            boolean should = true;
            if (gAdShowing) {
                should = false;
            }
            SplashActivity activity = mReference.get();
            if (activity == null || activity.isFinishing()) {
                should = false;
            }
            if (AdsManagerNew.shouldDisableAdsForFirstTime()) {
                should = false;
            }
            return should;
        }

        void onActivityFinished() {
            mReference.clear();
        }

        @Override
        public void onAdLoadFailed(AbsAd ad) {
            KLog.i("ads", "splash ad load failed");
        }

        @Override
        public void onAdClicked(AbsAd ad) {
            KLog.i("ads", "splash ad clicked");
        }

        @Override
        public void onAdLoaded(AbsAd ad) {
            KLog.i("ads", "splash ad loaded");
        }
    }
}
