/*
 * Tests of the interstitial ad flow. showInterstitial starts InterstitialActivity, which picks an
 * ad through AdSelector at the position saved in AdCache. The activity shows the ad's name, icon
 * and a close button coloured by the theme, and reports the impression and any click. When closed,
 * it passes true or false to the callback kept in AdConfig. The static AdConfig fields are shared
 * state that the tests set directly.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import config.AdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import objects.AdObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import storage.AdCache;
import support.TestSupport;
import utils.AdSelector;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void interstitialShowsTheNextAdReportsItAndTellsTheCallbackItWasClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loadAds(host);
        // Position 0 makes the first ad in the loaded list the one shown.
        new AdCache(host).saveAdPosition(0);
        AdConfig.themeColorStyle = EvraRel.THEME_COLOR_STYLE_BLACK;
        AtomicReference<Boolean> closed = new AtomicReference<>();
        int mark = TestSupport.serverLog().length();

        // closed::set is the callback; it receives true once the user closes the ad.
        EvraRel.showInterstitial(host, closed::set);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the test builds InterstitialActivity
        // from the recorded intent.
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        InterstitialActivity ad = controller.get();

        assertEquals("Weather Now", ((TextView) ad.findViewById(R.id.gapName)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) ad.findViewById(R.id.gapIcon)).getDrawable()).getBitmap());
        TextView close = ad.findViewById(R.id.gapClose);
        // With the black theme the close button has the black background and white text.
        assertEquals(ad.getColor(R.color.gap_black_1001), ((ColorDrawable) close.getBackground()).getColor());
        assertEquals(ad.getColor(R.color.gap_white_1001), close.getCurrentTextColor());
        String impression = TestSupport.awaitRequest(mark, "key_code=impression");
        assertTrue(impression, impression.contains("package_name=com.example.weathernow"));

        // The install button opens the ad's store page and reports a click.
        ad.findViewById(R.id.gapInstall).performClick();
        assertEquals("market://details?id=com.example.weathernow", shadowOf(ad).getNextStartedActivity().getDataString());
        TestSupport.awaitRequest(mark, "key_code=click");

        ad.findViewById(R.id.gapClose).performClick();
        assertTrue(ad.isFinishing());
        // The callback is checked only after destroy, because the value reaches it by then.
        controller.pause().stop().destroy();
        assertEquals(Boolean.TRUE, closed.get());
    }

    @Test
    public void withNoAdTheInterstitialFinishesAtOnceAndTheCallbackHearsItWasNotClosed() {
        // An empty ad list leaves nothing to show; the callback is set on AdConfig directly
        // because showInterstitial is not used here.
        AdConfig.ads = new ArrayList<>();
        AtomicReference<Boolean> closed = new AtomicReference<>();
        AdConfig.callbackResponse = closed::set;

        // Only onCreate runs, and the activity already finishes there, reporting false.
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Boolean.FALSE, closed.get());
    }

    @Test
    public void adSelectorSkipsInstalledAppsAndWrapsTheSavedPosition() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Three ads with "b" installed. From position 0 the selector returns a, skips b to return
        // c, then wraps to a.
        AdConfig.ads = new ArrayList<>(Arrays.asList(ad("a"), ad("b"), ad("c")));
        AdLoadTest.install(context, "b");
        AdCache cache = new AdCache(context);

        cache.saveAdPosition(0);
        assertEquals("a", AdSelector.getAd(context).getPackageName());
        assertEquals("c", AdSelector.getAd(context).getPackageName());
        assertEquals("a", AdSelector.getAd(context).getPackageName());

        // A position saved for a longer list starts again from the first ad.
        cache.saveAdPosition(7);
        assertEquals("a", AdSelector.getAd(context).getPackageName());

        // With every ad installed there is nothing left to pick, and getAd returns null.
        AdLoadTest.install(context, "a");
        AdLoadTest.install(context, "c");
        assertNull(AdSelector.getAd(context));
    }

    private static AdObject ad(String packageName) {
        // Builds an ad whose package name also fills two more fields, with an icon file named
        // after it.
        return new AdObject("dev", "android", "US", packageName, packageName, packageName + ".png", "");
    }
}
