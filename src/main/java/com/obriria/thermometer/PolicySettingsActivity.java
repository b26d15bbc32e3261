/*
 * Shows the app name and package name with an OK button, under a toolbar with a back icon; the
 * toolbar's home item, the OK button and the back key each just finish the activity. It also
 * constructs a BillingHelper on creation and colours the status and navigation bars from API 21
 * on.
 */
package com.obriria.thermometer;

import billing.BillingHelper;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import utils.ColorCompat;

public class PolicySettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything after super.onCreate sits in the try, so a failure part-way leaves the
        // remaining views unset without closing the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings_policy);

            // Billing
            new BillingHelper(this);

            setupStatusBar();
            setupToolbar();

            ((TextView) findViewById(R.id.tvAppTitle)).setText(getString(R.string.app_name));
            ((TextView) findViewById(R.id.tvAppPackage)).setText(getPackageName());

            findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Throwable ignored) {}
    }

    // Status bar
    private void setupStatusBar(){
        // Window bar colours exist only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorCompat.getColor(this, R.color.blue_status_bar));
            getWindow().setNavigationBarColor(ColorCompat.getColor(this, R.color.blue_status_bar));
        }
    }

    // Toolbar
    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.policy));
            toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.white));
            toolbar.setBackgroundColor(ColorCompat.getColor(this, R.color.blue));
            setSupportActionBar(toolbar);
            // Enabling home-as-up makes the navigation icon deliver android.R.id.home to
            // onOptionsItemSelected, where it finishes.
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.ic_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
