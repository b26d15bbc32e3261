/*
 * Shows ads from two sources in the host app: Appnext interstitials and banners, and in-house
 * EvraRel interstitials and banners. The five-argument init loads one Appnext interstitial into a
 * static field, and every later show method reads that field. The Appnext-first show methods open
 * EvraRel when no Appnext ad is loaded. The EvraRel-first methods show the Appnext ad only after
 * the EvraRel screen reports it was closed. The Appnext banner view handed in for loading is kept
 * statically so a later destroy call can release it.
 */
package com.evrarel.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.appnext.core.AppnextError;

/**
 * Static entry point that pairs the Appnext SDK with EvraRel. Every public method swallows any
 * Throwable, so an ad failure never reaches the host activity.
 */
public class AdsManager {
    /**
     * Holds the banner view from the most recent showAppNextBannerAd call; each call replaces it,
     * so onDestroyAppNextBannerAd releases only that last view.
     */
    @SuppressLint("StaticFieldLeak")
    private static BannerView mAppNextBannerAd;
    /**
     * Set only by the five-argument init. Until then, every Appnext show path falls back to
     * EvraRel or does nothing.
     */
    private static Interstitial mAppNextInterstitialAd;


    /**
     * Initialises only the Appnext SDK and leaves the interstitial field as it is; a null activity
     * does nothing.
     */
    public static void init(Activity activity) {
        try {
            if (activity != null) {
                Appnext.init(activity);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Loads one Appnext interstitial, then initialises EvraRel, then may open the splash screen.
     * The splash opens only when savedInstanceState is null, so a recreated activity does not show
     * it again.
     */
    public static void init(Activity activity, Bundle savedInstanceState, String gapAppID, String appNextAppID, boolean showSplashAd) {
        try {
            if (activity != null) {
                Appnext.init(activity);
                // The interstitial asks for static creatives that follow the device orientation,
                // can be closed with the back button, and autoplay with sound on.
                InterstitialConfig config = new InterstitialConfig();
                config.setOrientation("automatic");
                config.setCreativeType("static");
                config.setBackButtonCanClose(true);
                config.setAutoPlay(true);
                config.setMute(false);

                mAppNextInterstitialAd = new Interstitial(activity, appNextAppID, config);
                // Loading starts here, but each show method checks isAdLoaded before showAd, so a
                // show call made before loading completes falls back or skips Appnext instead.
                mAppNextInterstitialAd.loadAd();

                // Uses EvraRel's short init, which applies low maturity, no category filter and
                // the white theme.
                EvraRel.init(activity, gapAppID);
                if (showSplashAd) {
                    if (savedInstanceState == null) {
                        Intent mIntent = new Intent(activity, SplashActivity.class);
                        // resolveActivity returns null when no declared activity matches, so the
                        // splash is skipped rather than startActivity throwing.
                        if (mIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(mIntent);
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Appnext comes first, and EvraRel is used whenever the Appnext ad is missing or not yet
     * loaded; for example, after only the one-argument init the field is null, so the EvraRel
     * screen opens.
     */
    public static void showAppNextInterstitialAd(Activity activity) {
        try {
            if (activity != null) {
                if (mAppNextInterstitialAd != null && mAppNextInterstitialAd.isAdLoaded()) {
                    mAppNextInterstitialAd.showAd();
                } else {
                    EvraRel.showInterstitial(activity);
                }
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Makes the same Appnext-or-EvraRel choice as showAppNextInterstitialAd and then closes the
     * calling screen; SplashActivity calls this so the splash goes away once an ad is launched.
     */
    public static void showAppNextOnLaunchAd(Activity activity) {
        try {
            if (activity != null) {
                if (mAppNextInterstitialAd != null && mAppNextInterstitialAd.isAdLoaded()) {
                    mAppNextInterstitialAd.showAd();
                } else {
                    EvraRel.showInterstitial(activity);
                }
                // Finish runs after either branch, so the calling activity closes whichever ad
                // screen was started.
                activity.finish();
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * The EvraRel ad is shown first. The Appnext interstitial follows only if adClosed is true
     * and an Appnext ad is loaded.
     */
    public static void showEvraRelInterstitialAd(Activity activity) {
        try {
            if (activity != null) {
                // EvraRel stores this callback and calls onClose later; when adClosed is false the
                // chain stops and no Appnext ad is shown.
                EvraRel.showInterstitial(activity, new EvraRel.CallbackResponse() {
                    @Override
                    public void onClose(boolean adClosed) {
                        if (adClosed) {
                            if (mAppNextInterstitialAd != null && mAppNextInterstitialAd.isAdLoaded()) {
                                mAppNextInterstitialAd.showAd();
                            }
                        }
                    }
                });
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Passes every view through unchanged; EvraRel.showBanner skips any view that is null, and a
     * non-null savedInstanceState makes it reuse the stored banner ad instead of picking a new
     * one.
     */
    public static void showEvraRelBannerAd(Activity activity, Bundle savedInstanceState, LinearLayout gapBanner, ImageView gapIcon, TextView gapName,
                                            TextView gapDescription, ImageView gapStars, ImageView gapBadge, LinearLayout gapInstall, TextView gapInstallTextView, ImageView gapPolicy) {
        try {
            if (activity != null) {
                EvraRel.showBanner(activity, savedInstanceState, gapBanner, gapIcon, gapName,
                        gapDescription, gapStars, gapBadge, gapInstall, gapInstallTextView, gapPolicy);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Sets up, listens on and loads one banner; the view keeps its current visibility until the
     * listener hides it on error or shows it once an ad loads.
     */
    public static void showAppNextBannerAd(Activity activity, String appNextPlacementId,
                                           final BannerView appNextBannerView, boolean largeBanner) {
        try {
            if (activity != null) {
                // Stored before any setup step, so onDestroyAppNextBannerAd can release this view
                // even if a later step throws.
                mAppNextBannerAd = appNextBannerView;
                appNextBannerView.setPlacementId(appNextPlacementId);
                // largeBanner selects LARGE_BANNER; false selects the standard BANNER size.
                if (largeBanner) {
                    appNextBannerView.setBannerSize(BannerSize.LARGE_BANNER);
                } else {
                    appNextBannerView.setBannerSize(BannerSize.BANNER);
                }
                appNextBannerView.setBannerListener(new BannerListener() {
                    @Override
                    public void onError(AppnextError appnextError) {
                        super.onError(appnextError);
                        appNextBannerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(String s) {
                        super.onAdLoaded(s);
                        appNextBannerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void adImpression() {
                        super.adImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
                BannerAdRequest bannerAdRequest = new BannerAdRequest();
                bannerAdRequest.setCreativeType("static");
                appNextBannerView.loadAd(bannerAdRequest);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Same chain as showEvraRelInterstitialAd, but the callback body has its own try because
     * onClose runs later, after this method and its try have already returned.
     */
    public static void showEvraRelOnRestartAd(Activity activity) {
        try {
            if (activity != null) {
                EvraRel.showInterstitial(activity, new EvraRel.CallbackResponse() {
                    @Override
                    public void onClose(boolean adClosed) {
                        try {
                            if (adClosed) {
                                if (mAppNextInterstitialAd != null && mAppNextInterstitialAd.isAdLoaded()) {
                                    mAppNextInterstitialAd.showAd();
                                }
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                });
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Releases the view stored by the last showAppNextBannerAd call; if that method was never
     * called the field is null and nothing happens.
     */
    public static void onDestroyAppNextBannerAd() {
        try {
            if (mAppNextBannerAd != null) {
                mAppNextBannerAd.destroy();
            }
        } catch (Throwable ignore) {
        }
    }

}
