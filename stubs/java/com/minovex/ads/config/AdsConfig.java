package com.minovex.ads.config;

/**
 * Stand-in for the ad service's settings: how long the splash waits for its ad, in ms.
 */
public class AdsConfig {

    private static final AdsConfig sInstance = new AdsConfig();

    public int splashAdWaitTime = 3000;

    public static AdsConfig getInstance() {
        return sInstance;
    }
}
