package com.appnext.ads.interstitial;

/**
 * Stand-in for the Appnext SDK's interstitial settings (the SDK is an ad service and is not
 * served): it keeps what it is given.
 */
public class InterstitialConfig {

    String orientation;
    String creativeType;
    boolean backButtonCanClose;
    boolean autoPlay;
    boolean mute;

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
        this.backButtonCanClose = backButtonCanClose;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
