package activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrarel.ads.EvraRel;
import com.evrarel.ads.R;

import config.AdConfig;

import events.StatisticsReporter;

import objects.AdObject;

import storage.AdCache;

import utils.AdSelector;
import utils.PlayStoreLauncher;
import utils.ResourceCompat;

/**
 * Full-screen ad for the next app in AdSelector's rotation. When it ends, AdConfig's callback, if
 * any, learns whether the user closed it.
 */
public class InterstitialActivity extends AppCompatActivity
{
    // AD-TYPE CODE SENT WITH THE INTERSTITIAL'S STATISTICS
    private static final String AD_TYPE = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AdConfig.adClosed = false;

        // GET NEXT AD, OR CLOSE AT ONCE WITHOUT ONE
        final AdObject ad = AdSelector.getAd(this);
        if(ad == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.gap_a_interstitial);

        // BUTTON THEME: THE BLACK THEME GIVES A BLACK CLOSE BUTTON WITH WHITE TEXT
        if(EvraRel.THEME_COLOR_STYLE_BLACK.equals(AdConfig.themeColorStyle))
        {
            TextView gapClose = findViewById(R.id.gapClose);
            gapClose.setBackgroundColor(ResourceCompat.getColor(this, R.color.gap_black_1001));
            gapClose.setTextColor(ResourceCompat.getColor(this, R.color.gap_white_1001));
        }

        // ICON FROM MEMORY, ELSE FROM THE PERSISTENCE CACHE
        Bitmap icon = AdConfig.getBitmapHashMap().get(ad.getIcon());
        if(icon == null)
        {
            icon = new AdCache(this).getBitmap(ad.getIcon());
        }
        ((ImageView) findViewById(R.id.gapIcon)).setImageBitmap(icon);
        ((TextView) findViewById(R.id.gapName)).setText(ad.getName());
        ((TextView) findViewById(R.id.gapDescription)).setText(ad.getDescription());

        // REPORT IMPRESSION
        if(savedInstanceState == null)
        {
            new StatisticsReporter(this).impression(ad.getDeveloperId(), ad.getPlatform(), ad.getPackageName(), ad.getCountry(), AD_TYPE);
        }

        // INSTALL OPENS THE STORE PAGE AND REPORTS THE CLICK
        findViewById(R.id.gapInstall).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlayStoreLauncher.go(InterstitialActivity.this, ad.getPackageName());
                new StatisticsReporter(InterstitialActivity.this).click(ad.getDeveloperId(), ad.getPlatform(), ad.getPackageName(), ad.getCountry(), AD_TYPE);
            }
        });

        // CLOSE
        findViewById(R.id.gapClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdConfig.adClosed = true;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(AdConfig.callbackResponse != null)
        {
            AdConfig.callbackResponse.onClose(AdConfig.adClosed);
        }
    }
}
