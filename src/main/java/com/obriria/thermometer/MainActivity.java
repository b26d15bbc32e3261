/*
 * Shows live readings of ambient temperature, pressure, derived altitude, humidity and light,
 * converting temperature and altitude to the units stored in PurchaseVerifier. onCreate reads the
 * stored units, starts billing and, without a recorded purchase, ads and a vote dialog, then
 * registers a battery broadcast receiver and looks up the four sensors. onResume registers
 * whichever sensors exist and onPause unregisters them. onSensorChanged updates the matching view,
 * then substitutes the battery-derived value while ambient temperature is still zero and a stored
 * or random humidity while humidity is zero. onDestroy and onBackPressed release the banner, and
 * onDestroy also unregisters the receiver and sensors.
 */
package com.obriria.thermometer;

import billing.BillingHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import preferences.PurchaseVerifier;

import com.appnext.banners.BannerView;
import com.evrarel.ads.AdsManager;

import dialogs.AlertDialogVote;

import utils.ColorCompat;
import utils.UnitConverter;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Null when the service is unavailable; every use checks it first.
     */
    private SensorManager sensorManager;
    /**
     * Each stays null when the device lacks that sensor type, and registration skips null ones, so
     * a device with none of them gets no onSensorChanged calls and therefore no battery or
     * humidity fallback either.
     */
    private Sensor temperatureSensor, pressureSensor, humiditySensor, lightSensor;
    private TextView ambientTempView, ambientTmpSymbolView, pressureView;
    private TextView humidityView, altitudeView, altitudeSymbolView;
    private TextView lightView;
    /**
     * ambientTemp and humidity at exactly 0.0 trigger the fallbacks at the end of onSensorChanged;
     * altitude is recomputed from every pressure event.
     */
    private float ambientTemp, batteryTemp, pressure, humidity, altitude, light;
    /**
     * 0 selects Celsius and metres, 1 Fahrenheit and feet, matching the branches in
     * onSensorChanged.
     */
    private int tempUnit, altitudeUnit;
    /**
     * Static and shared by all instances; only the humidity fallback draws from it.
     */
    private static final Random random = new Random();
    private PurchaseVerifier settings;
    private BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step after super.onCreate sits in this try, so a failure part-way leaves the later
        // fields null; the sensor-related methods check sensorManager and each sensor for null
        // before use.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            // Settings
            settings = new PurchaseVerifier(this);

            // Billing
            new BillingHelper(this);

            // Get units
            tempUnit = settings.getTempSymbol();
            // Cached in fields so onSensorChanged can pick the unit on every event without asking
            // settings.
            altitudeUnit = settings.getAltitudeSymbol();

            // Initialization vars
            ambientTemp = 0.0f;
            batteryTemp = 0.0f;
            pressure = 0.0f;
            humidity = 0.0f;
            altitude = 0.0f;
            light = -1.0f;

            // Status bar
            setupStatusBar();

            // Setup Toolbar
            setupToolbar();

            // Show ads
            if (!settings.isProductPurchase()){

                // Ads are set up only when no purchase is recorded. onDestroy and onBackPressed
                // destroy the banner when none is recorded or when one was created here.
                AdsManager.init(this);

                // Show banner ad
                bannerView = findViewById(R.id.appNextBanner);
                // bannerView is assigned only inside this block, so with a recorded purchase it
                // stays null and the null checks in onResume skip hiding it.
                AdsManager.showAppNextBannerAd(this, "YOUR_APPNEXT_PLACEMENT_ID", bannerView, false);

                // Create alert for vote
                showVoteDialog();
            }

            // Get Battery temperature
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the last
            // battery state soon after registering; it is unregistered only in onDestroy.
            registerReceiver(this.batteryReceiver, ifilter);

            // Get sensor manager
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Sensor fields stay null when no manager is returned, which onResume, onPause and
            // onDestroy all test.
            if (sensorManager != null){
                // Get Sensors
                temperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
                pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            }

            // Get views
            ambientTempView = findViewById(R.id.tvAmbientTemp);
            ambientTmpSymbolView = findViewById(R.id.tvAmbientTmpSymbol);
            pressureView = findViewById(R.id.tvPressure);
            humidityView = findViewById(R.id.tvHumidity);
            altitudeView = findViewById(R.id.tvAltitude);
            altitudeSymbolView = findViewById(R.id.tvAltitudeSymbol);
            lightView = findViewById(R.id.tvLight);

            RadioButton rbFahrenheit = findViewById(R.id.rbFahrenheit);
            RadioButton rbCelsius = findViewById(R.id.rbCelsius);
            RadioButton rbFeet = findViewById(R.id.rbFoots);
            RadioButton rbMeters = findViewById(R.id.rbMeters);

            // 1 checks Fahrenheit and any other stored value checks Celsius; the altitude choice
            // below follows the same rule.
            if (settings.getTempSymbol() == 1){
                rbFahrenheit.setChecked(true);
            } else {
                rbCelsius.setChecked(true);
            }

            if (settings.getAltitudeSymbol() == 1){
                rbFeet.setChecked(true);
            } else {
                rbMeters.setChecked(true);
            }

            // The symbol text is taken from the button just checked, so view and stored unit agree
            // from the start.
            if (rbFahrenheit.isChecked()){
                ambientTmpSymbolView.setText("ºF");
            } else {
                ambientTmpSymbolView.setText("ºC");
            }

            if (rbFeet.isChecked()){
                altitudeSymbolView.setText("ft");
            } else {
                altitudeSymbolView.setText("m");
            }

            // Listeners are attached only after the setChecked calls above, so the initial
            // selection does not write anything back to settings.
            rbCelsius.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ambientTmpSymbolView.setText("ºF");
                    settings.setTempSymbol(1);
                    tempUnit = 1;
                    if (ambientTemp > 0) ambientTempView.setText(UnitConverter.decimalFormat(UnitConverter.celsiusToFahrenheit(ambientTemp), 1));
                }
            });

            rbMeters.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    altitudeSymbolView.setText("ft");
                    settings.setAltitudeSymbol(1);
                    altitudeUnit = 1;
                    if (altitude > 0)
                        altitudeView.setText(UnitConverter.decimalFormat(UnitConverter.metersToFeet(altitude), 2));
                }
            });

            rbFahrenheit.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ambientTmpSymbolView.setText("ºC");
                    settings.setTempSymbol(0);
                    tempUnit = 0;
                    if (ambientTemp > 0) ambientTempView.setText(UnitConverter.decimalFormat(ambientTemp, 1));
                }
            });

            rbFeet.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    altitudeSymbolView.setText("m");
                    settings.setAltitudeSymbol(0);
                    altitudeUnit = 0;
                    if (altitude > 0)
                        altitudeView.setText(UnitConverter.decimalFormat(altitude, 2));
                }
            });

            // Humidity setup
            if (settings.getHumidity().equals("0")) {
                // nextInt(81) yields 0 to 80, so the value lies between 20 and 100 inclusive.
                humidity = 20 + random.nextInt(80 + 1);
                String value = String.valueOf(humidity);
                // String.valueOf on the float gives e.g. "57.0", and cutting at the last dot
                // stores and shows "57".
                value = value.substring(0, value.lastIndexOf("."));
                humidityView.setText(value);
                // The timestamp feeds the ten-minute check in onSensorChanged.
                settings.setTimeInMillis(System.currentTimeMillis());
                settings.setHumidity(value);
            }

        } catch (Throwable ignored) {}
    }

    // Status bar
    private void setupStatusBar(){
        // Window status and navigation bar colours exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorCompat.getColor(this, R.color.blue_status_bar));
            getWindow().setNavigationBarColor(ColorCompat.getColor(this, R.color.blue_status_bar));
        }
    }

    // Toolbar
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar is optional; without it no support action bar is set.
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.app_name));
            toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.white));
            toolbar.setSubtitleTextColor(ColorCompat.getColor(this, R.color.white));
            toolbar.setBackgroundColor(ColorCompat.getColor(this, R.color.blue));
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        }
    }

    // Alert vote
    private void showVoteDialog(){
        try {
            // A fresh local PurchaseVerifier shadows the field here.
            PurchaseVerifier settings = new PurchaseVerifier(this);
            // The dialog appears only when there is neither a recorded purchase nor a recorded
            // vote.
            if (!settings.isProductPurchase() && !settings.isUserVote()) {
                AlertDialogVote alertDialogFragment = new AlertDialogVote();
                alertDialogFragment.show(getFragmentManager(), "");
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_info is handled; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_info:
                openPreferences();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openPreferences(){
        try {
            Intent i = new Intent(this, PolicySettingsActivity.class);
            // resolveActivity returns null when no activity matches, and skipping startActivity
            // then avoids an ActivityNotFoundException.
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // For these four sensor types values[0] holds the reading: degrees Celsius, hPa, percent
        // and lux.
        if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            ambientTemp = event.values[0];
            if (tempUnit == 0) ambientTempView.setText(UnitConverter.decimalFormat(ambientTemp, 1));
            else ambientTempView.setText(UnitConverter.decimalFormat(UnitConverter.celsiusToFahrenheit(ambientTemp), 1));

        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            pressure = event.values[0];
            // getAltitude compares against standard sea-level pressure: 1013.25 hPa gives 0 m and
            // 900 hPa gives about 988 m.
            altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);
            if (altitudeUnit == 0) altitudeView.setText(UnitConverter.decimalFormat(altitude, 2));
            else altitudeView.setText(UnitConverter.decimalFormat(UnitConverter.metersToFeet(altitude), 2));
            // Pressure is always shown in hPa with two decimals, whatever altitude unit is chosen.
            pressureView.setText(UnitConverter.decimalFormat(pressure, 2));

        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            humidity = event.values[0];
            // Unlike the fallback, the sensor value is printed as the raw float, e.g. 45.5 shows
            // as "45.5".
            humidityView.setText(String.valueOf(humidity));

        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            light = event.values[0];
            lightView.setText(UnitConverter.decimalFormat(light, 0));
        }

        // Temperature from battery if sensor don't found
        if (ambientTemp == 0.0f) {
            // Runs after every event from any sensor: with batteryTemp at 27.0 the view shows 27.0
            // in Celsius mode. If batteryTemp is still 0 the value stays 0 and the check repeats
            // on the next event.
            ambientTemp = batteryTemp;
            if (tempUnit == 0) ambientTempView.setText(UnitConverter.decimalFormat(ambientTemp, 1));
            else ambientTempView.setText(UnitConverter.decimalFormat(UnitConverter.celsiusToFahrenheit(ambientTemp), 1));
        }

        if (humidity == 0.0f){
            // The cut-off is ten minutes before now; a stored timestamp older than that is below
            // it.
            long millisecondsLimit = System.currentTimeMillis() - (10 * DateUtils.MINUTE_IN_MILLIS);
            // A stored timestamp eleven minutes old picks and saves a new random value; one five
            // minutes old repeats the stored string. While humidity stays 0 the shown value thus
            // changes at most once per ten minutes.
            if (settings.getTimeInMillis() < millisecondsLimit){
                humidity = 20 + random.nextInt(80 + 1);
                String value = String.valueOf(humidity);
                value = value.substring(0, value.lastIndexOf("."));
                humidityView.setText(value);
                settings.setTimeInMillis(System.currentTimeMillis());
                settings.setHumidity(value);
            } else {
                humidityView.setText(settings.getHumidity());
            }
        }
    }

    /**
     * Accuracy changes are ignored; only the values matter.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; the int division by 10 happens
            // before the float subtraction, so 315 becomes 31 and then 27.0.
            batteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10 - 4.0f;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Check purchase
        try {
            // Declared final so the delayed Runnable below can capture it.
            final PurchaseVerifier settings = new PurchaseVerifier(this);
            if (!settings.isProductPurchase()) {
                // Each resume without a recorded purchase constructs another BillingHelper.
                new BillingHelper(this);
                // After 2000 ms the same PurchaseVerifier is asked again, and the banner is hidden
                // if it now reports a purchase.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (settings.isProductPurchase() && bannerView != null) {
                            bannerView.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            } else {
                // With a purchase already recorded the banner is hidden at once.
                if (bannerView != null) {
                    bannerView.setVisibility(View.GONE);
                }
            }
        } catch (Throwable ignored) {}

        // Registration here pairs with unregistration in onPause, so sensor events arrive only
        // while the activity is in the foreground; a new sensor needs a line in each place.
        if (sensorManager != null){
            if (temperatureSensor != null) {
                sensorManager.registerListener(this, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (pressureSensor != null) {
                sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (humiditySensor != null) {
                sensorManager.registerListener(this, humiditySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume sensor by sensor; onDestroy repeats the same calls.
        if (sensorManager != null) {
            if (temperatureSensor != null) {
                sensorManager.unregisterListener(this, temperatureSensor);
            }
            if (pressureSensor != null) {
                sensorManager.unregisterListener(this, pressureSensor);
            }
            if (humiditySensor != null) {
                sensorManager.unregisterListener(this, humiditySensor);
            }
            if (lightSensor != null) {
                sensorManager.unregisterListener(this, lightSensor);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {

            // Remove banner ad
            PurchaseVerifier settings = new PurchaseVerifier(this);
            if (!settings.isProductPurchase() || bannerView != null) {
                AdsManager.onDestroyAppNextBannerAd();
            }

            // Battery receiver
            if (batteryReceiver != null) {
                // If onCreate failed before registerReceiver ran, this call throws
                // IllegalArgumentException, the sensor steps below are skipped and the catch path
                // takes over.
                unregisterReceiver(batteryReceiver);
            }

            // Unlisten sensor
            if (sensorManager != null){

                if (temperatureSensor != null) {
                    sensorManager.unregisterListener(this, temperatureSensor);
                }
                if (pressureSensor != null) {
                    sensorManager.unregisterListener(this, pressureSensor);
                }
                if (humiditySensor != null) {
                    sensorManager.unregisterListener(this, humiditySensor);
                }
                if (lightSensor != null) {
                    sensorManager.unregisterListener(this, lightSensor);
                }
            }

            // In the catch path, super.onDestroy runs first and the same cleanup is then attempted
            // again; a receiver that fails to unregister again is passed over, so the sensors
            // still are unregistered.
            super.onDestroy();
        } catch (Throwable ignored) {
            super.onDestroy();

            // Remove banner ad
            PurchaseVerifier settings = new PurchaseVerifier(this);
            if (!settings.isProductPurchase() || bannerView != null) {
                AdsManager.onDestroyAppNextBannerAd();
            }

            // Battery receiver
            if (batteryReceiver != null) {
                try {
                    unregisterReceiver(batteryReceiver);
                } catch (Throwable ignore) {}
            }

            // Unlisten sensor
            if (sensorManager != null){

                if (temperatureSensor != null) {
                    sensorManager.unregisterListener(this, temperatureSensor);
                }
                if (pressureSensor != null) {
                    sensorManager.unregisterListener(this, pressureSensor);
                }
                if (humiditySensor != null) {
                    sensorManager.unregisterListener(this, humiditySensor);
                }
                if (lightSensor != null) {
                    sensorManager.unregisterListener(this, lightSensor);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Remove banner ad
        PurchaseVerifier settings = new PurchaseVerifier(this);
        // Same condition as onDestroy: runs when no purchase is recorded or a banner was created.
        if (!settings.isProductPurchase() || bannerView != null) {
            AdsManager.onDestroyAppNextBannerAd();
        }

        // Closes the activity directly rather than calling super.onBackPressed.
        finish();
    }

}
