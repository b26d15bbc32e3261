/*
 * Tests StartActivity. Without a purchase it opens MainActivity at once and stays underneath, sets
 * up ads, and its button, image and market link start MainActivity or the interstitial. A purchase
 * noticed on resume makes it start MainActivity again and finish. With a purchase already recorded
 * it starts MainActivity and finishes at once, without setting up its layout or the ad app id.
 */
package com.obriria.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.InterstitialActivity;

import android.app.Activity;
import android.content.Intent;

import config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import preferences.PurchaseVerifier;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * getNextStartedActivity takes each recorded start in turn, so each call checks the start that
     * follows the previous one.
     */
    private static void assertStarted(Class<? extends Activity> expected, Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void unpurchasedStartSetsUpAdsAndStaysBeneathMainActivity() {
        int mark = TestSupport.serverLog().length();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();

        assertStarted(MainActivity.class, start);
        // Ad setup sends a request carrying the app id.
        TestSupport.awaitRequest(mark, "id_developer=YOUR_APP_ID");
        start.findViewById(R.id.btnStart).performClick();
        assertStarted(MainActivity.class, start);
        start.findViewById(R.id.ivStart).performClick();
        assertStarted(MainActivity.class, start);
        start.findViewById(R.id.linearLayoutGoToMarket).performClick();
        assertStarted(InterstitialActivity.class, start);

        // A purchase made while MainActivity was on top closes the start page on return.
        new PurchaseVerifier(start).setProductPurchase(true);
        // Resuming rechecks the purchase; once bought, the page opens MainActivity and finishes.
        controller.pause().resume();
        assertStarted(MainActivity.class, start);
        assertTrue(start.isFinishing());
    }

    @Test
    public void backClosesTheStartPage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void purchasedStartOpensMainActivityAndClosesWithoutAds() {
        new PurchaseVerifier(Robolectric.buildActivity(Activity.class).get()).setProductPurchase(true);
        // Clearing appId first lets the final assertion show that ad setup never ran.
        AdConfig.appId = null;

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertStarted(MainActivity.class, start);
        assertTrue(start.isFinishing());
        // No layout is set, so the button does not exist.
        assertNull(start.findViewById(R.id.btnStart));
        assertNull(AdConfig.appId);
    }
}
