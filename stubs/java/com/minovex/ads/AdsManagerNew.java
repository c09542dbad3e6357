/*
 * init sets the first-launch flag from the "ads" preferences and must run before
 * shouldDisableAdsForFirstTime, which otherwise gives false; showSplashAd reports the load to the
 * listener, adds its view only if shouldShow agrees, and clearAdView detaches the last view added.
 */
package com.minovex.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minovex.App;

/**
 * Stand-in for the ad service. It serves no real ads: the splash ad is a plain box with the word
 * Ad and a Close button. Ads are held back on the app's first launch.
 */
public class AdsManagerNew {

    public static String sSplashAdPlatform;
    private static boolean sFirstLaunch;
    private static View sSplashAdView;

    /**
     * Notes in the preferences that the app has launched.
     */
    public static void init() {
        SharedPreferences sp = App.mContext.getSharedPreferences("ads", Context.MODE_PRIVATE);
        sFirstLaunch = !sp.getBoolean("launched", false);
        sp.edit().putBoolean("launched", true).apply();
    }

    public static boolean shouldDisableAdsForFirstTime() {
        return sFirstLaunch;
    }

    public static void showSplashAd(Context c, final ViewGroup container, final SimpleAdListener listener) {
        final AbsAd ad = new AbsAd("stub");
        final FrameLayout adView = new FrameLayout(c);
        adView.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView text = new TextView(c);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setTextSize(32);
        adView.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(c);
        close.setText("Close");
        adView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(adView);
                listener.onAdClosed(ad);
            }
        });
        container.setTag(ad);
        listener.onAdLoaded(ad);
        if (listener.shouldShow(ad)) {
            sSplashAdView = adView;
            container.addView(adView);
            listener.onAdDisplayed(ad);
        }
    }

    public static void onInterAdShown(String platform) {
        Log.i("ads", "inter ad shown: " + platform);
    }

    public static void clearAdView(String name) {
        if (sSplashAdView != null && sSplashAdView.getParent() != null) {
            ((ViewGroup) sSplashAdView.getParent()).removeView(sSplashAdView);
        }
        sSplashAdView = null;
    }
}
