/*
 * Loads and shows in-house ads. init writes its settings into the static AdConfig fields, picks a
 * country code and starts AdLoader. showInterstitial opens InterstitialActivity with no animation.
 * showBanner fills the views the caller passes in from a chosen ad, after a delay. State shared
 * across calls is kept in AdConfig (settings, country, pending close callback, in-memory icon
 * bitmaps) and in AdCache (country, last banner ad, icon bitmaps). A banner click opens the store
 * page and hands install tracking and click reporting to a background task.
 */
package com.evrarel.ads;

import activities.InterstitialActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.AdConfig;

import storage.AdCache;

import ads.AdLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import utils.AdSelector;
import utils.AppInstallChecker;
import utils.CountryUtils;
import utils.NetworkUtils;
import utils.PlayStoreLauncher;
import utils.ResourceCompat;
import utils.ServiceUtils;

import events.InstallAppService;
import events.StatisticsReporter;

import network.BitmapRequest;

import objects.AdObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class EvraRel {
    public static final String MATURITY_LOW = "0";
    public static final String MATURITY_MEDIUM = "1";
    public static final String MATURITY_HIGH = "2";
    // APPLICATION and GAME use the same strings as MATURITY_MEDIUM and MATURITY_HIGH, and
    // NO_FILTER equals MATURITY_LOW, so the AdConfig field a value is stored in decides what it
    // means.
    public static final String APPLICATION = "1";
    public static final String GAME = "2";
    public static final String NO_FILTER = "0";
    public static final String THEME_COLOR_STYLE_BLACK = "0";
    public static final String THEME_COLOR_STYLE_WHITE = "1";

    // Reports how an interstitial ended; only one callback is held at a time, in
    // AdConfig.callbackResponse, and showInterstitial itself calls onClose(false) only when it
    // gets a null activity.
    public interface CallbackResponse {
        void onClose(boolean adClosed);
    }


    /**
     * Ads initialization and load the developer's application advertisements.
     *
     * @param activity The activity.
     * @param appId    Application ID.
     */
    public static void init(Activity activity, String appId) {
        try {
            // Overwrites any earlier settings with the defaults, so calling this after the
            // five-argument init discards the custom maturity, filter and theme.
            AdConfig.appId = appId;
            AdConfig.maturity = MATURITY_LOW;
            AdConfig.filter = NO_FILTER;
            AdConfig.themeColorStyle = THEME_COLOR_STYLE_WHITE;
            load(activity, appId, MATURITY_LOW, NO_FILTER);
        } catch (Throwable ignore) {
        }
    }


    /**
     * Ads initialization and load the developer's application advertisements.
     *
     * @param activity        The activity.
     * @param appId           Application ID.
     * @param maturity        Filtering for displaying apps depending on the content they contain (0: LOW, 1: MEDIUM, 2: HIGH).
     * @param filter          Filter by category. Possible filter values ('0': All, '1': Application, '2': Game).
     * @param themeColorStyle Set the button theme. Possible filter values ('0': Black theme, '1': White theme).
     */
    public static void init(Activity activity, String appId, String maturity, String filter, String themeColorStyle) {
        try {
            // Null maturity or filter is stored in AdConfig as null, but load gets the defaults
            // instead; for example, a null maturity leaves AdConfig.maturity null while the loader
            // is given "0".
            AdConfig.appId = appId;
            AdConfig.maturity = maturity;
            AdConfig.filter = filter;
            AdConfig.themeColorStyle = themeColorStyle;
            load(activity, appId, maturity == null ? MATURITY_LOW : maturity, filter == null ? NO_FILTER : filter);
        } catch (Throwable ignore) {
        }
    }


    // Sets the country used for loading: with data collection granted it is looked up fresh and
    // saved to AdCache; otherwise no lookup is made and the value AdCache stored earlier is
    // reused.
    private static void load(Activity activity, String appId, String maturity, String filter) {
        try {
            AdCache adCache = new AdCache(activity);
            String countryCode;
            if (adCache.grantedCollectData()) {
                countryCode = CountryUtils.getCountryCode(activity);
                adCache.setCountry(countryCode);
            } else {
                countryCode = adCache.getCountry();
            }
            AdConfig.countryCode = countryCode;
            // Note the argument order: filter comes before maturity here, the reverse of this
            // method's own parameters.
            AdLoader.get(activity, countryCode, appId, filter, maturity);
        } catch (Throwable ignore) {
        }
    }


    /**
     * Show interstitial ad.
     */
    public static void showInterstitial(Activity activity) {
        // This overload does not touch AdConfig.callbackResponse, so a callback stored by an
        // earlier call stays in place.
        try {
            if (activity != null) {
                Intent mIntent = new Intent(activity, InterstitialActivity.class);
                activity.startActivity(mIntent);
                // Zero animation resources turn off the transition, so the ad screen appears at
                // once.
                activity.overridePendingTransition(0, 0);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Show interstitial ad.
     */
    public static void showInterstitial(Activity activity, CallbackResponse callbackResponse) {
        try {
            if (activity != null) {
                // Stored in a static field before the screen starts; a later call replaces it, so
                // an earlier pending callback is never called.
                AdConfig.callbackResponse = callbackResponse;
                Intent mIntent = new Intent(activity, InterstitialActivity.class);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(0, 0);
            } else {
                // With no activity no screen can open, so the caller hears false at once; the
                // AdsManager chains treat that as a reason not to show Appnext.
                if (callbackResponse != null) {
                    callbackResponse.onClose(false);
                }
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Show banner ad.
     */
    public static void showBanner(final Activity activity, final Bundle savedInstanceState, final LinearLayout gapBanner, final ImageView gapIcon, final TextView gapName,
                                  final TextView gapDescription, final ImageView gapStars, final ImageView gapBadge, final LinearLayout gapInstall,
                                  final TextView gapInstallTitle, final ImageView gapPolicy) {
        try {
            if (activity != null) {
                int delay;
                // Sets the wait in milliseconds before the banner is filled: a first creation
                // waits 8000, or 2000 on a fast connection. A recreated activity (non-null bundle)
                // uses 0, because it reuses the stored ad and needs no fresh load.
                if (savedInstanceState == null) {
                    delay = 8000;
                    if (NetworkUtils.isConnectionFast(activity)) {
                        delay = 2000;
                    }
                } else {
                    delay = 0;
                }
                // A Handler made with no arguments binds to the calling thread's Looper, so
                // showBanner has to be called on a thread that has one, normally the main thread,
                // and the views are then updated there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCache adCache = new AdCache(activity);
                        AdObject adObject;
                        // On recreation the stored banner ad is shown again, so the same app stays
                        // after a rotation. A fresh start picks an ad with AdSelector and saves it
                        // so it can be reused that way.
                        if (savedInstanceState != null) {
                            adObject = adCache.getBannerAd();
                        } else {
                            adObject = AdSelector.getAd(activity);
                            if (adObject != null) {
                                adCache.setBannerAd(adObject.getDeveloperId(), adObject.getPlatform(), adObject.getCountry(), adObject.getName(), adObject.getPackageName(), adObject.getIcon(), adObject.getDescription());
                            }
                        }
                        if (adObject != null) {
                            // When gapIcon is null this whole block is skipped, so gapBanner is
                            // never made visible here and no impression is reported.
                            if (gapIcon != null) {
                                // The icon is looked up first in the in-memory map keyed by icon
                                // path. Only on a miss is a request built, with the AdSelector
                                // base URL placed in front of that same path.
                                final Bitmap bitmap = AdConfig.getBitmapHashMap().get(adObject.getIcon());
                                if (bitmap == null) {
                                    String url = AdSelector.getUrlAdQuality(activity) + adObject.getIcon();
                                    final AdObject finalAdObject = adObject;
                                    new BitmapRequest(activity, url,
                                            new Response.Listener<Bitmap>() {
                                                @Override
                                                public void onResponse(Bitmap response) {
                                                    // A loaded icon goes to the view, to AdCache and to
                                                    // the memory map, so a later banner with the same
                                                    // icon path takes the cached branch below.
                                                    gapIcon.setImageBitmap(response);
                                                    AdCache adCache = new AdCache(activity);
                                                    adCache.putBitmap(finalAdObject.getIcon(), response);
                                                    AdConfig.getBitmapHashMap().put(finalAdObject.getIcon(), response);
                                                    // The banner becomes visible only once its icon is
                                                    // set. An impression is reported only for a fresh
                                                    // banner (null bundle), so a recreation does not
                                                    // count again.
                                                    if (gapBanner != null) {
                                                        gapBanner.setVisibility(View.VISIBLE);
                                                        if (savedInstanceState == null) {
                                                            new StatisticsReporter(activity).impression(finalAdObject.getDeveloperId(), finalAdObject.getPlatform(), finalAdObject.getPackageName(), finalAdObject.getCountry(), "3");
                                                        }
                                                    }
                                                }
                                            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A failed icon load hides the whole banner, even
                                                    // though its text views have already been filled.
                                                    if (gapBanner != null) {
                                                        gapBanner.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                } else {
                                    // Cached-icon path: same visibility and impression rules as
                                    // the success listener, but without a request.
                                    gapIcon.setImageBitmap(bitmap);
                                    if (gapBanner != null) {
                                        gapBanner.setVisibility(View.VISIBLE);
                                        if (savedInstanceState == null) {
                                            new StatisticsReporter(activity).impression(adObject.getDeveloperId(), adObject.getPlatform(), adObject.getPackageName(), adObject.getCountry(), "3");
                                        }
                                    }
                                }
                            }
                            // Text and styling are applied right away, whatever happens later with
                            // the icon request.
                            if (gapName != null) {
                                gapName.setTextColor(ResourceCompat.getColor(activity, R.color.gap_black_1001));
                                gapName.setText(adObject.getName());
                            }
                            if (gapDescription != null) {
                                gapDescription.setTextColor(ResourceCompat.getColor(activity, R.color.gap_black_1001));
                                gapDescription.setText(adObject.getDescription());
                            }
                            if (gapStars != null) {
                                gapStars.setImageResource(R.mipmap.gap_ic_stars);
                            }
                            if (gapBadge != null) {
                                gapBadge.setImageResource(R.mipmap.gap_gp);
                            }
                            if (gapBanner != null) {
                                gapBanner.setBackground(ResourceCompat.getDrawable(activity, R.drawable.gap_bn_sh));
                                final AdObject finalAdObject = adObject;
                                // A click opens the store page on the main thread, then starts
                                // BannerClickTask so the install check, service start and click
                                // report run on a background thread.
                                gapBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PlayStoreLauncher.go(activity, finalAdObject.getPackageName());
                                        new BannerClickTask(activity, finalAdObject).execute();
                                    }
                                });
                            }
                            if (gapInstall != null) {
                                gapInstall.setBackgroundColor(ResourceCompat.getColor(activity, R.color.gap_green_1001));
                            }
                            if (gapInstallTitle != null) {
                                gapInstallTitle.setTextColor(ResourceCompat.getColor(activity, R.color.gap_white_1001));
                                // The label is upper-cased with the default locale before display.
                                gapInstallTitle.setText(activity.getString(R.string.gap_install_90567).toUpperCase());
                            }
                            if (gapPolicy != null) {
                                gapPolicy.setImageResource(R.mipmap.gap_ic_info_grey);
                                gapPolicy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // The policy page opens in a new task that is left out
                                            // of recents; if no app can handle the view intent,
                                            // the click does nothing.
                                            intent.setData(Uri.parse("https://www.adnetwork.example/CookiePolicy"));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                                activity.startActivity(intent);
                                            }
                                        } catch (Throwable ignore) {
                                        }
                                    }
                                });
                            }
                        } else {
                            // With no ad available, the banner is hidden.
                            if (gapBanner != null) {
                                gapBanner.setVisibility(View.GONE);
                            }
                        }
                    }
                }, delay);
            }
        } catch (Throwable ignore) {
        }
    }


    // A new task is made for each click and holds that click's activity and ad for the background
    // work.
    private static class BannerClickTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        private Activity mActivity;
        private AdObject mAdObject;

        /**
         * class constructor
         */
        BannerClickTask(Activity activity, AdObject adObject) {
            this.mActivity = activity;
            this.mAdObject = adObject;
        }

        /**
         * Three outcomes: if the app is already installed, nothing is started or reported. If it
         * is not installed and the service is running, the service is bound with BIND_IMPORTANT
         * and an empty connection. If it is not installed and the service is not running, it is
         * started with the package, country and ad-type extras.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (mActivity != null && mAdObject != null) {
                    // 1. check if app installed or not
                    boolean installed = AppInstallChecker.appIsInstalled(mActivity, mAdObject.getPackageName());

                    // 2. start the InstallAppService
                    boolean isMyServiceRunning = ServiceUtils.isMyServiceRunning(mActivity, InstallAppService.class);
                    Intent serviceIntent = new Intent(mActivity, InstallAppService.class);
                    serviceIntent.putExtra("package_name", mAdObject.getPackageName());
                    serviceIntent.putExtra("country_code", mAdObject.getCountry());
                    serviceIntent.putExtra("ad_type", "3");
                    serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (isMyServiceRunning && !installed) {
                        mActivity.bindService(serviceIntent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        }, Context.BIND_IMPORTANT);
                    }

                    // Started only when a component resolves for the intent, so the startService
                    // call is skipped if nothing matches.
                    if (!isMyServiceRunning && !installed) {
                        if (serviceIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mActivity.startService(serviceIntent);
                        }
                    }

                    // 3. register click
                    if (!installed) {
                        // Clicks are counted only for apps not yet installed, the same condition
                        // that drives the service work above.
                        new StatisticsReporter(mActivity).click(mAdObject.getDeveloperId(), mAdObject.getPlatform(), mAdObject.getPackageName(), mAdObject.getCountry(), "3");
                    }
                }
            } catch (Throwable ignore) {
            }
            return null;
        }
    }

}
