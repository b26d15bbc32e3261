package com.appnext.ads.interstitial;

import android.content.Context;

/**
 * Stand-in for the Appnext SDK's interstitial (the SDK is an ad service and is not served). It
 * does no network and never reports an ad loaded, so callers fall back to their own ads.
 */
public class Interstitial {

    private final String placementId;
    private final InterstitialConfig config;

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
        this.placementId = placementId;
        this.config = config;
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
