/*
 * Checks that the wallpaper engine posts its draw runnable again every 500 ms only while visible,
 * and removes it when hidden or destroyed. The private handler and runnable are read by
 * reflection. The second test checks UnitConverter's conversions and its half-up rounding of a
 * float's exact binary value.
 */
package com.obriria.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import utils.UnitConverter;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void engineRedrawsEvery500MillisecondsWhileVisibleOnly() {
        WallpaperService.Engine engine = Robolectric.buildService(WallService.class).create().get().onCreateEngine();
        // The reflected field names must match the engine's fields, or getField fails.
        Handler handler = ReflectionHelpers.getField(engine, "handler");
        Runnable draw = ReflectionHelpers.getField(engine, "drawRunnable");

        engine.onVisibilityChanged(true);
        assertTrue(handler.hasCallbacks(draw));
        // After 500 ms the draw has run and posted itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(handler.hasCallbacks(draw));

        engine.onVisibilityChanged(false);
        assertFalse(handler.hasCallbacks(draw));

        engine.onVisibilityChanged(true);
        // onDestroy removes the pending draw even while the engine is visible.
        engine.onDestroy();
        assertFalse(handler.hasCallbacks(draw));
    }

    @Test
    public void unitConverterConvertsAndRoundsHalfUpTheFloatsExactValue() {
        // 100 × 9/5 + 32 = 212; -40 is the same in both scales.
        assertEquals(212f, UnitConverter.celsiusToFahrenheit(100), 0);
        assertEquals(-40f, UnitConverter.celsiusToFahrenheit(-40), 0);
        assertEquals(328.08f, UnitConverter.metersToFeet(100), 0.001);
        // Halves round away from zero: 2.5 becomes 3 and -2.5 becomes -3.
        assertEquals("3", UnitConverter.decimalFormat(2.5f, 0));
        assertEquals("-3", UnitConverter.decimalFormat(-2.5f, 0));
        // 1.005f is stored as about 1.00499999523, just under 1.005, so rounding its exact value
        // gives 1.00.
        assertEquals("1.00", UnitConverter.decimalFormat(1.005f, 2));
        assertEquals("0.0", UnitConverter.decimalFormat(0f, 1));
    }
}
