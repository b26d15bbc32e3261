/*
 * Shows a full-screen wait screen opened by AdsManager's five-argument init. It displays the host
 * app's own icon and a spinner tinted black. After a delay based on connection speed it calls
 * showAppNextOnLaunchAd, which launches an ad and finishes this activity. The back button is
 * ignored, so that delayed call or its catch is what closes the screen.
 */
package com.evrarel.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import utils.NetworkUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            //full screen, no status bar for this activity
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.gap_a_splash);

            loadStatusBar();

            ProgressBar pbCircle = findViewById(R.id.pbCircle);
            // MULTIPLY tints the spinner's indeterminate drawable with the black color; the SDK
            // check only picks which color lookup is used.
            Drawable drawable = pbCircle.getIndeterminateDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable.setColorFilter(getColor(this, R.color.gap_black_1001), PorterDuff.Mode.MULTIPLY);
            } else {
                drawable.setColorFilter(getResources().getColor(R.color.gap_black_1001), PorterDuff.Mode.MULTIPLY);
            }

            // NameNotFoundException is caught here, not by the outer try, so a missing icon does
            // not stop the delay below from being scheduled.
            try {
                ImageView imageView = findViewById(R.id.splashIcon);
                Drawable drawableIco = getPackageManager().getApplicationIcon(getPackageName());
                if (drawableIco != null && imageView != null) {
                    imageView.setImageDrawable(drawableIco);
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            // Waits 8000 ms by default, or 2000 ms on a fast connection, giving the interstitial
            // loaded in init time to finish.
            int delay = 8000;
            if (NetworkUtils.isConnectionFast(this)) {
                delay = 2000;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdsManager.showAppNextOnLaunchAd(SplashActivity.this);
                    } catch (Throwable t) {
                        // If the hand-off throws, the splash is closed here, because the user
                        // cannot leave it with the back button.
                        SplashActivity.this.finish();
                    }
                }
            }, delay);
        } catch (Throwable ignore) {
        }
    }


    private void loadStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getColor(getApplicationContext(), R.color.gap_white_1001));
            getWindow().setNavigationBarColor(getColor(getApplicationContext(), R.color.gap_white_1001));
        }
    }


    /**
     * On API 23 and above uses ContextCompat; below that falls back to the deprecated
     * Resources.getColor(int).
     */
    private static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(id);
        }
    }


    /**
     * The empty override keeps the user on the splash until the delayed hand-off finishes it.
     */
    @Override
    public void onBackPressed() {
        // back is ignored while the splash screen is shown
    }
}
