package com.minovex.ads;

/**
 * Stand-in for the ad service: ad callbacks that do nothing; every ad may show.
 */
public class SimpleAdListener {

    public void onAdLoaded(AbsAd ad) {
    }

    public void onAdLoadFailed(AbsAd ad) {
    }

    public void onAdDisplayed(AbsAd ad) {
    }

    public void onAdClicked(AbsAd ad) {
    }

    public void onAdClosed(AbsAd ad) {
    }

    public boolean shouldShow(AbsAd ad) {
        return true;
    }
}
