/*
 * Robolectric tests of ad loading and country detection. They run EvraRel.init, wait through
 * TestSupport for its request to appear in the server log, and then check the form fields sent,
 * the country code, which ads are kept and where their icons are cached. The country test sets the
 * SIM country and the default locale through shadows and checks the derived code.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import config.AdConfig;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storage.AdCache;
import support.TestSupport;
import utils.CountryUtils;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    /**
     * Registers a package with the shadow package manager, so install checks report it as
     * installed.
     */
    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void initKeepsTheAdsOfAppsNotInstalledAndCachesTheirIcons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.example.compass");
        AdConfig.getBitmapHashMap().clear();
        // This is the log length before init, so awaitRequest looks only at what this test sends.
        int mark = TestSupport.serverLog().length();

        EvraRel.init(activity, "dev-load");

        String request = TestSupport.awaitRequest(mark, "/GetAds/android");
        assertTrue(request, request.contains("id_developer=dev-load"));
        // The two-argument init sends category 0 and maturity 0.
        assertTrue(request, request.contains("app_category=0, app_maturity=0"));
        assertEquals("US", AdConfig.countryCode);
        // Loading and icon downloads finish asynchronously, so the test waits until the list is
        // set and both icons are in memory.
        TestSupport.waitFor(() -> AdConfig.ads != null && AdConfig.getBitmapHashMap().size() == 2);
        // The installed app is left out, and so is the entry with no description.
        assertEquals(2, AdConfig.ads.size());
        assertEquals("com.example.weathernow", AdConfig.ads.get(0).getPackageName());
        assertEquals("com.example.bubblelevel", AdConfig.ads.get(1).getPackageName());
        assertEquals("US", AdConfig.ads.get(0).getCountry());
        // Icons are also persisted through AdCache, keyed by their icon name.
        assertNotNull(new AdCache(activity).getBitmap("level.png"));
    }

    @Test
    public void fullInitSendsTheFilterAsCategoryAndTheMaturityAsMaturity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int mark = TestSupport.serverLog().length();

        EvraRel.init(activity, "dev-full", EvraRel.MATURITY_MEDIUM, EvraRel.GAME, EvraRel.THEME_COLOR_STYLE_BLACK);

        String request = TestSupport.awaitRequest(mark, "id_developer=dev-full");
        // With these arguments the request carries category 2 for GAME and maturity 1 for MEDIUM.
        assertTrue(request, request.contains("app_category=2, app_maturity=1"));
        assertEquals(EvraRel.THEME_COLOR_STYLE_BLACK, AdConfig.themeColorStyle);
    }

    @Test
    public void countryCodeComesFromTheSimThenTheLocale() {
        Context context = Robolectric.buildActivity(Activity.class).get();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The default locale is the fallback when the SIM gives nothing usable. It is
        // process-wide, so the test puts US back at the end.
        Locale.setDefault(Locale.FRANCE);

        shadowOf(telephony).setSimCountryIso("de");
        assertEquals("DE", CountryUtils.getCountryCode(context));
        // For a comma list the first two-letter entry wins: "x" is skipped and "at" gives AT. When
        // no entry has two letters, as in "a,b", the whole string comes back upper-cased.
        shadowOf(telephony).setSimCountryIso("x,at,ch");
        assertEquals("AT", CountryUtils.getCountryCode(context));
        shadowOf(telephony).setSimCountryIso("a,b");
        assertEquals("A,B", CountryUtils.getCountryCode(context));
        shadowOf(telephony).setSimCountryIso("");
        assertEquals("FR", CountryUtils.getCountryCode(context));
        Locale.setDefault(Locale.US);
    }
}
