/*
 * Robolectric tests of the EvraRel banner. A first show waits before filling the views from the
 * rotation and reports an impression of type 3. A tap then opens the store page, starts
 * InstallAppService and reports a click. A recreated banner fills at once from the ad stored in
 * AdCache. showBanner builds fresh views on each call and keeps the banner, name and policy views
 * for the checks.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import events.InstallAppService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storage.AdCache;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private LinearLayout banner;
    private TextView name;
    private ImageView policy;

    /**
     * A null Bundle stands for a first creation, and a non-null one for a recreation.
     */
    private void showBanner(Activity activity, Bundle savedInstanceState) {
        banner = new LinearLayout(activity);
        name = new TextView(activity);
        policy = new ImageView(activity);
        AdsManager.showEvraRelBannerAd(activity, savedInstanceState, banner, new ImageView(activity), name,
                new TextView(activity), new ImageView(activity), new ImageView(activity),
                new LinearLayout(activity), new TextView(activity), policy);
    }

    @Test
    public void bannerFillsTheViewsAfterItsDelayAndATapTracksTheInstall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loadAds(activity);
        // Sets the rotation position so the ad shown next is known, and the checks below expect
        // the compass app.
        new AdCache(activity).saveAdPosition(1);
        int mark = TestSupport.serverLog().length();

        showBanner(activity, null);
        // After seven seconds the name is still empty, and one more second fills it, so the banner
        // delay lies between seven and eight seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("", name.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Compass", name.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Type 3 is the banner's ad-type code, where the interstitial sends 1.
        assertTrue(TestSupport.awaitRequest(mark, "key_code=impression").contains("type=3"));

        banner.performClick();
        assertEquals("market://details?id=com.example.compass", shadowOf(activity).getNextStartedActivity().getDataString());
        // The tracking service starts asynchronously after the tap, so the test waits for it
        // before reading its intent.
        TestSupport.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(InstallAppService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.example.compass", service.getStringExtra("package_name"));
        assertTrue(TestSupport.awaitRequest(mark, "key_code=click").contains("package_name=com.example.compass"));

        // The policy icon opens the policy page where a browser takes it.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adnetwork.example/CookiePolicy"));
        // A browser activity is registered for the policy intent, so the policy click has an
        // activity to resolve to.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
        policy.performClick();
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void recreatedBannerShowsTheCachedAdAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loadAds(activity);
        // The ad is stored with an empty description, and the recreated banner must still load it.
        new AdCache(activity).setBannerAd("dev", "android", "US", "Cached App", "com.example.cached", "level.png", "");

        showBanner(activity, new Bundle());
        // This runs only pending tasks without advancing time, so the views cannot be filled by
        // the delayed path.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cached App", name.getText().toString());
        // The banner receives a background once it has been filled from the cached ad.
        assertNotNull(banner.getBackground());
    }
}
