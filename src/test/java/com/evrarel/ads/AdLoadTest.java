package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import config.AdConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storage.AdCache;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startAdServer();
    }

    @Test
    public void initLoadsTheAdsOfAppsNotInstalledAndCachesTheirIcons() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int mark = TestSupport.serverLog().length();

        System.out.println("country " + utils.CountryUtils.getCountryCode(activity)); ads.AdLoader.get(activity, "US", "dev-load", "0", "0");

        String request = TestSupport.awaitRequest(mark, "/GetAds/android");
        assertTrue(request, request.contains("id_developer=dev-load"));
        TestSupport.waitFor(() -> AdConfig.ads != null && AdConfig.getBitmapHashMap().size() >= 3);
        assertEquals(3, AdConfig.ads.size());
        assertEquals("Weather Now", AdConfig.ads.get(0).getName());
        assertNotNull(new AdCache(activity).getBitmap("weather.png"));
    }
}
