package com.appnext.banners;

import com.appnext.core.AppnextError;

/**
 * Stand-in for the Appnext SDK's banner listener (the SDK is an ad service and is not served).
 */
public class BannerListener {

    public void onError(AppnextError appnextError) {
    }

    public void onAdLoaded(String s) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
