/*
 * Checks that StatisticsReporter posts impression, click and install events to
 * /RegisterStatistics. The expected strings list the parameters in alphabetical key order, as the
 * server log writes them.
 */
package com.evrarel.ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import events.StatisticsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void reporterPostsImpressionClickAndInstallEvents() {
        StatisticsReporter reporter = new StatisticsReporter(Robolectric.buildActivity(Activity.class).get());
        // The log length before the calls is passed to awaitRequest, so only the three new
        // requests are searched.
        int mark = TestSupport.serverLog().length();

        reporter.impression("dev-s", "android", "com.example.seen", "US", "3");
        reporter.click("dev-s", "android", "com.example.tapped", "US", "3");
        // install takes no developer id or platform, so its parameters lack those keys, as the
        // last expected string shows.
        reporter.install("com.example.installed", "US", "3");

        assertTrue(TestSupport.awaitRequest(mark, "com.example.seen").contains(
                "POST /RegisterStatistics {country_code=US, id_developer=dev-s, key_code=impression, package_name=com.example.seen, platform=android, type=3}"));
        assertTrue(TestSupport.awaitRequest(mark, "com.example.tapped").contains("key_code=click"));
        assertTrue(TestSupport.awaitRequest(mark, "com.example.installed").contains(
                "{country_code=US, key_code=install, package_name=com.example.installed, type=3}"));
    }
}
