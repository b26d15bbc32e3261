/*
 * Robolectric tests for the install-tracking service. Each test starts it with a package name,
 * country code and ad type, either from intent extras or, after a restart, from AdCache. The tests
 * then move the main looper's clock forward and check that the service stops itself and that an
 * install request reached the server log. The @Before step clears three static fields so every
 * test begins as a fresh process would.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import events.InstallAppService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import storage.AdCache;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    @Before
    public void newProcess() {
        // A restarted service starts in a new process, with its static values empty.
        for (String field : new String[] {"packageName", "countryCode", "adType"}) {
            // Empty strings rather than null match what the service holds in a new process, so a
            // restart must take its values from the cache.
            ReflectionHelpers.setStaticField(InstallAppService.class, field, "");
        }
    }

    /**
     * Builds the service, runs onCreate, then delivers one start with flags 0 and startId 1,
     * giving the service its three values through the extras.
     */
    private static ServiceController<InstallAppService> start(String packageName) {
        Intent intent = new Intent().putExtra("package_name", packageName).putExtra("country_code", "US").putExtra("ad_type", "3");
        ServiceController<InstallAppService> controller = Robolectric.buildService(InstallAppService.class, intent).create();
        controller.startCommand(0, 1);
        return controller;
    }

    /**
     * Runs every main-looper task that falls due within the given simulated seconds, so the
     * service's timed checks run without real waiting.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void serviceReportsOneInstallAndStops() {
        InstallAppService service = start("com.example.tracked").get();
        // The log length before the install is passed to awaitRequest, so the awaited request
        // comes from this test.
        int mark = TestSupport.serverLog().length();

        // After 5 seconds with nothing installed the service keeps running; only after the install
        // and 5 more seconds does it stop.
        advance(5);
        assertFalse(shadowOf(service).isStoppedBySelf());
        AdLoadTest.install(service, "com.example.tracked");
        advance(5);

        assertTrue(shadowOf(service).isStoppedBySelf());
        String install = TestSupport.awaitRequest(mark, "key_code=install");
        assertTrue(install, install.contains("package_name=com.example.tracked"));
        // The tracked package is also written to AdCache, where a restarted service will find it.
        assertEquals(new AdCache(service).getPackageNameService(), "com.example.tracked");
    }

    @Test
    public void serviceStopsAfterFiveMinutesWithoutAnInstall() {
        InstallAppService service = start("com.example.never").get();

        // At 295 seconds the service still runs; at 300 seconds, five minutes in all, it stops
        // itself.
        advance(295);
        assertFalse(shadowOf(service).isStoppedBySelf());
        advance(5);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void restartedServiceReadsItsValuesFromTheCache() {
        // The service is only built, not created, so the values can be placed in the cache and the
        // app installed before onCreate runs.
        InstallAppService service = Robolectric.buildService(InstallAppService.class).get();
        AdCache cache = new AdCache(service);
        cache.setPackageNameService("com.example.restarted");
        cache.setCountryCodeService("DE");
        cache.setAdTypeService("3");
        AdLoadTest.install(service, "com.example.restarted");
        int mark = TestSupport.serverLog().length();

        service.onCreate();
        // A null intent, as Android passes when it restarts a service, leaves the cache as the
        // only source of the values.
        service.onStartCommand(null, 0, 2);
        advance(5);

        assertTrue(shadowOf(service).isStoppedBySelf());
        // The report carries the cached country DE, not the US used by the other tests, which
        // shows the values came from the cache.
        assertTrue(TestSupport.awaitRequest(mark, "com.example.restarted").contains("country_code=DE"));
    }
}
