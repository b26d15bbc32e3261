package com.obriria.thermometer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import billing.BillingHelper;

import com.evrarel.ads.AdsManager;

import utils.ColorCompat;

import preferences.PurchaseVerifier;

/**
 * Entry screen: with the purchase made it opens MainActivity and closes at once; otherwise it
 * shows ads and stays beneath MainActivity.
 */
public class StartActivity extends AppCompatActivity
{
    private PurchaseVerifier purchaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Init PurchaseVerifier and BillingHelper.
        this.purchaseManager = new PurchaseVerifier(this);
        // The instance is not kept; only its construction matters here.
        new BillingHelper(this);

        //Check if the user purchased the ads.
        if (!purchaseManager.isProductPurchase()) {
            //initialize ads manager.
            initAds();

            //If current version is Lollipop or later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                //Change statusbar color
                getWindow().setStatusBarColor(ColorCompat.getColor(this, R.color.black));
            }

            //open main page
            startActivity(new Intent(this, MainActivity.class));

            //set content view after starting the main page
            this.setContentView(R.layout.activity_start);

            //Setup the click listeners
            setupClickListeners();
        } else {
            //open main page
            startActivity(new Intent(this, MainActivity.class));

            //finish start page
            finish();
        }
    }

    /**
     * Init the Ads Manager with the app's ad network ids.
     */
    private void initAds() {
        AdsManager.init(this, null, "YOUR_APP_ID", "YOUR_PLACEMENT_ID", false);
    }

    /**
     * Setup the Start page button click listeners
     */
    private void setupClickListeners()
    {
        Button btnStart = findViewById(R.id.btnStart);
        if (btnStart != null) {
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap starts another MainActivity; no intent flags are set to reuse an
                    // existing one.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                }
            });
        }

        ImageView ivStart = findViewById(R.id.ivStart);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        LinearLayout linearLayoutGoToMarket = findViewById(R.id.linearLayoutGoToMarket);
        if (linearLayoutGoToMarket != null) {
            linearLayoutGoToMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Check if the user purchased the ads.
                    if (!purchaseManager.isProductPurchase()) {
                        // The purchase is re-checked at tap time because it can change after the
                        // listener was set.
                        AdsManager.showEvraRelInterstitialAd(StartActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //If the activity is not finished yet, check and start main activity
        if (!this.isFinishing()) {
            // The purchase is re-checked on every resume, so a purchase made while MainActivity
            // was on top closes this page on return.
            if (purchaseManager.isProductPurchase()) {
                //open main page
                startActivity(new Intent(this, MainActivity.class));

                //close start page
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always closes this page without calling the default handler.
        finish();
    }
}
