/*
 * Starts the app through the launcher intent the manifest declares, first setting up a battery
 * temperature and one light sensor. It runs StartActivity, then MainActivity from the intent
 * StartActivity started, and feeds one light reading. It waits until the ad list has loaded, then
 * prints the visible texts of both screens and of the last dialog shown. The output is text only;
 * apart from the launcher check, nothing is asserted.
 */
package com.obriria.thermometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import support.TestSupport;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): opens the app from its launcher
 * activity as Android does, with the ad server stand-in running, and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest, and the assertion shows a changed launcher
        // activity at once.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        // A sticky battery broadcast of 295 tenths of a degree gives MainActivity a temperature,
        // since no temperature sensor is added.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 295));
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The light sensor is registered before the activities are built, so MainActivity finds
        // it; the light event sent later makes the screen update.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        print(start);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {250f}).build());
        // Polls until the ad list loaded in the background is set.
        TestSupport.waitFor(() -> AdConfig.ads != null);
        print(main);
        System.out.println("== dialog");
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
        System.out.println("== ads loaded from the ad server stand-in: " + AdConfig.ads.size());
    }

    private static void print(Activity activity) {
        // Idling first lets posted UI work finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first with the same indent at every depth. An invisible view is
     * skipped along with all its children, and any TextView subclass with non-empty text is
     * printed.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
