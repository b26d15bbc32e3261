/*
 * Robolectric tests of MainActivity's readings, units, menu, dialogs and ad banner. Fake sensors
 * are added to the SensorManager shadow before an activity is built, and single values are then
 * sent to its listeners; the TextViews are compared after that. PurchaseVerifier holds settings
 * that outlive each activity within a test: humidity and its timestamp, the unit choices, the vote
 * and the purchase. setUp records a vote so the vote dialog only appears where a test clears it.
 */
package com.obriria.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appnext.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import preferences.PurchaseVerifier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both fields are set in setUp before each test.
     */
    private SensorManager sensorManager;
    private PurchaseVerifier settings;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        settings = new PurchaseVerifier(context);
        // The vote dialog is tested on its own.
        settings.setUserVote(true);
    }

    /**
     * Sensors must be added before the activity is built so the activity finds them when it
     * registers.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    /**
     * Sends a single-value event from the given sensor to the registered listeners.
     */
    private void send(Sensor sensor, float value) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsShowTemperaturePressureAltitudeHumidityAndLight() {
        Sensor temperature = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor pressure = addSensor(Sensor.TYPE_PRESSURE);
        Sensor humidity = addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        send(temperature, 21.5f);
        send(pressure, 900f);
        send(humidity, 45.5f);
        send(light, 320f);

        // Temperature shows one decimal, pressure two decimals, light none. The altitude range
        // brackets about 988.6 m, which the standard barometric formula gives for 900 hPa.
        assertEquals("21.5", text(main, R.id.tvAmbientTemp));
        assertEquals("ºC", text(main, R.id.tvAmbientTmpSymbol));
        assertEquals("900.00", text(main, R.id.tvPressure));
        float altitude = Float.parseFloat(text(main, R.id.tvAltitude));
        assertTrue(String.valueOf(altitude), altitude > 985 && altitude < 992);
        assertEquals("m", text(main, R.id.tvAltitudeSymbol));
        assertEquals("45.5", text(main, R.id.tvHumidity));
        assertEquals("320", text(main, R.id.tvLight));
    }

    @Test
    public void withoutTemperatureSensorTheBatteryTemperatureIsShown() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        // Because the broadcast is sticky, the activity receives it as soon as it registers for
        // battery changes.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Idling delivers the broadcast, and the light event then makes the readings update: 312 /
        // 10 = 31, less 4, gives 27.0.
        send(light, 10f);

        // 312 tenths of a degree, divided as an int, less 4.
        assertEquals("27.0", text(main, R.id.tvAmbientTemp));
    }

    @Test
    public void generatedHumidityIsKeptForTenMinutesThenReplaced() {
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        // With no humidity sensor, a whole number from 20 to 100 is made up, shown and stored in
        // the settings.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        int generated = Integer.parseInt(text(first, R.id.tvHumidity));
        assertTrue(generated >= 20 && generated <= 100);
        assertEquals(String.valueOf(generated), settings.getHumidity());

        settings.setHumidity("33");
        // A timestamp 9 minutes old is under ten minutes, so the stored "33" is shown unchanged.
        settings.setTimeInMillis(System.currentTimeMillis() - 9 * 60_000);
        MainActivity kept = Robolectric.buildActivity(MainActivity.class).setup().get();
        send(light, 10f);
        assertEquals("33", text(kept, R.id.tvHumidity));

        // At 11 minutes a new value is generated and stored, and the timestamp moves. The test
        // only compares the display with the stored value, because the new value may equal the old
        // one.
        long old = System.currentTimeMillis() - 11 * 60_000;
        settings.setTimeInMillis(old);
        MainActivity replaced = Robolectric.buildActivity(MainActivity.class).setup().get();
        send(light, 10f);
        assertNotEquals(old, settings.getTimeInMillis());
        assertEquals(settings.getHumidity(), text(replaced, R.id.tvHumidity));
    }

    @Test
    public void unitButtonsConvertTheValuesAndAreRememberedForTheNextStart() {
        Sensor temperature = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor pressure = addSensor(Sensor.TYPE_PRESSURE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        send(temperature, 25f);
        send(pressure, 900f);
        float meters = Float.parseFloat(text(main, R.id.tvAltitude));

        main.findViewById(R.id.rbFoots).performClick();
        assertEquals("ft", text(main, R.id.tvAltitudeSymbol));
        // Feet are metres × 3.2808; the 0.05 tolerance allows for rounding in the displayed text.
        assertEquals(meters * 3.2808, Float.parseFloat(text(main, R.id.tvAltitude)), 0.05);

        main.findViewById(R.id.rbFahrenheit).performClick();
        assertEquals("ºF", text(main, R.id.tvAmbientTmpSymbol));
        // 25 °C × 9/5 + 32 = 77.0 °F.
        assertEquals("77.0", text(main, R.id.tvAmbientTemp));
        // Changing the temperature unit leaves the altitude unit alone.
        assertEquals("ft", text(main, R.id.tvAltitudeSymbol));
        // A new pressure reading after the temperature unit changed is still shown in feet.
        send(pressure, 900f);
        assertEquals(meters * 3.2808, Float.parseFloat(text(main, R.id.tvAltitude)), 0.05);

        // A new activity restores both unit choices from the settings.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) next.findViewById(R.id.rbFahrenheit)).isChecked());
        assertTrue(((RadioButton) next.findViewById(R.id.rbFoots)).isChecked());
        assertEquals("ft", text(next, R.id.tvAltitudeSymbol));

    }

    @Test
    public void infoItemOpensThePolicyScreenWhichOkUpAndBackClose() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_info);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PolicySettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The policy screen shows the app's title and package; OK finishes it.
        PolicySettingsActivity policy = Robolectric.buildActivity(PolicySettingsActivity.class, intent).setup().get();
        assertEquals("Thermometer", text(policy, R.id.tvAppTitle));
        assertEquals("com.obriria.thermometer", text(policy, R.id.tvAppPackage));
        policy.findViewById(R.id.btnOk).performClick();
        assertTrue(policy.isFinishing());

        // These two are built without an intent; both Up and Back finish the screen.
        PolicySettingsActivity up = Robolectric.buildActivity(PolicySettingsActivity.class).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());

        PolicySettingsActivity back = Robolectric.buildActivity(PolicySettingsActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void voteDialogOpensTheStorePageAndIsRemembered() {
        // With no vote recorded, the vote dialog appears once MainActivity's posted work runs.
        settings.setUserVote(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later.isShowing());
        later.findViewById(R.id.btnLater).performClick();
        assertFalse(later.isShowing());
        // Later only closes the dialog, so the vote stays unrecorded and the dialog returns on the
        // next start.
        assertFalse(settings.isUserVote());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog vote = ShadowDialog.getLatestDialog();
        vote.findViewById(R.id.btnVote).performClick();
        // Vote opens the app's store page and records the vote.
        assertEquals("market://details?id=com.obriria.thermometer", shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(settings.isUserVote());
        assertFalse(vote.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The third start shows no new dialog, so the latest dialog is still the vote one.
        assertEquals(vote, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appnextBannerIsShownUnpurchasedAndDestroyedOnBackAndOnDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BannerView banner = controller.get().findViewById(R.id.appNextBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child shows the placement id it was loaded with.
        assertEquals("YOUR_APPNEXT_PLACEMENT_ID", ((TextView) banner.getChildAt(0)).getText().toString());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Back finishes the activity and empties the banner; the second activity shows that
        // destroy empties it too.
        assertEquals(0, banner.getChildCount());

        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        BannerView otherBanner = other.get().findViewById(R.id.appNextBanner);
        other.pause().stop().destroy();
        assertEquals(0, otherBanner.getChildCount());
    }

    @Test
    public void withAPurchaseRecordedNoAdsAreSetUp() {
        // Even with the vote cleared, a recorded purchase keeps both the banner content and the
        // vote dialog away.
        settings.setUserVote(false);
        settings.setProductPurchase(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((BannerView) main.findViewById(R.id.appNextBanner)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
