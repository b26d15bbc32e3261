/*
 * Robolectric tests of AdsManager's routing between the Appnext and EvraRel ads. They check that
 * interstitial calls open InterstitialActivity while Appnext has no ad, and that only the EvraRel
 * calls install a close callback. They also check that an Appnext banner shows its placement and
 * is emptied on destroy. Finally, init with the splash flag opens SplashActivity, which starts the
 * interstitial after its delay and finishes.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.InterstitialActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appnext.banners.BannerView;

import config.AdConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Pops the next started activity, so each check consumes exactly one launch.
     */
    private static void assertStartedInterstitial(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void interstitialCallsFallBackToEvraRelWhileAppnextHasNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int mark = TestSupport.serverLog().length();
        // Both init forms run, and without the splash flag neither of them starts an activity.
        AdsManager.init(activity);
        AdsManager.init(activity, null, "dev-manager", "placement", false);
        TestSupport.awaitRequest(mark, "id_developer=dev-manager");
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The callback is cleared first, so the null check after the Appnext call shows that this
        // call sets no callback.
        AdConfig.callbackResponse = null;
        AdsManager.showAppNextInterstitialAd(activity);
        assertStartedInterstitial(activity);
        assertNull(AdConfig.callbackResponse);

        AdsManager.showEvraRelInterstitialAd(activity);
        assertStartedInterstitial(activity);
        assertNotNull(AdConfig.callbackResponse);
        // Fires the stored callback by hand, as InterstitialActivity's onDestroy would after a
        // user close.
        AdConfig.callbackResponse.onClose(true);

        AdsManager.showEvraRelOnRestartAd(activity);
        assertStartedInterstitial(activity);
        AdConfig.callbackResponse.onClose(true);
    }

    @Test
    public void appnextBannerLoadsItsPlacementAndIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        banner.setVisibility(View.GONE);

        AdsManager.showAppNextBannerAd(activity, "placement-7", banner, true);
        // The banner is made visible, and its first child shows the placement passed in.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("placement-7", ((TextView) banner.getChildAt(0)).getText().toString());

        AdsManager.onDestroyAppNextBannerAd();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void splashOpensWithInitAndShowsTheLaunchAdAfterItsDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loadAds(activity);

        AdsManager.init(activity, null, "dev-splash", "placement", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        // Eight seconds of main-looper time are enough to cover the splash delay before the ad
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertStartedInterstitial(splash);
        assertTrue(splash.isFinishing());
    }
}
