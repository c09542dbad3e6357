package com.minovex.ads;

/**
 * Stand-in for the ad service: an ad and the platform that served it.
 */
public class AbsAd {

    public String adUnitPlatform;

    public AbsAd(String adUnitPlatform) {
        this.adUnitPlatform = adUnitPlatform;
    }
}
