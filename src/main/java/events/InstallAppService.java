package events;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import storage.AdCache;
import utils.AppInstallChecker;

/**
 * Polls every 5 seconds for up to 5 minutes to see whether the advertised package got installed.
 * It reports one install statistic and then stops.
 */
public class InstallAppService extends Service
{
    // HANDLERS
    private Handler pollHandler;
    private Handler timeoutHandler;

    // FLAG TO INDICATE WHETHER APP IS INSTALLED OR TIMEOUT REACHED
    private boolean finished;

    // APP PACKAGE, COUNTRY CODE AND AD TYPE
    private static String packageName = "";
    private static String countryCode = "";
    private static String adType = "";

    // ADS CACHE HELPER
    private AdCache cacheHelper;

    // STOP SERVICE ON TIMEOUT
    private Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // MARK AS FINISHED
                finished = true;

                // STOP HANDLERS
                if(pollHandler != null && pollRunnable != null)
                {
                    pollHandler.removeCallbacks(pollRunnable);
                }

                // STOP SERVICE
                stopSelf();
            }
            catch (Throwable ignored){}
        }
    };

    // CHECK PERIODICALLY WHETHER APP IS INSTALLED
    private Runnable pollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // GET APP AND AD INFORMATION
                if(packageName == null || packageName.isEmpty())
                {
                    packageName = cacheHelper.getPackageNameService();
                }
                if(countryCode == null || countryCode.isEmpty())
                {
                    countryCode = cacheHelper.getCountryCodeService();
                }
                if(adType == null || adType.isEmpty())
                {
                    adType = cacheHelper.getAdTypeService();
                }

                // CHECK APP IS INSTALLED
                if(AppInstallChecker.appIsInstalled(getApplicationContext(), packageName))
                {
                    // STATISTICS REPORTER
                    StatisticsReporter statistics = new StatisticsReporter(InstallAppService.this);
                    statistics.install(packageName, countryCode, adType);

                    // STOP THIS HERE IF APP WAS INSTALLED
                    finished = true;
                }

                // IF IS UNFINISHED
                if(!finished)
                {
                    // POLL AGAIN IN 5 SECONDS
                    if(pollHandler != null){pollHandler.postDelayed(pollRunnable, 5000);}
                }
                else
                {
                    // STOP HANDLERS
                    if(pollHandler != null){pollHandler.removeCallbacks(pollRunnable);}

                    // STOP SERVICE
                    stopSelf();
                }
            }
            catch (Throwable ignored){}
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        // GET PACKAGE NAME FROM INTENT EXTRA
        if(intent != null && intent.getExtras() != null)
        {
            Bundle bundle = intent.getExtras();
            packageName = bundle.getString("package_name");
            countryCode = bundle.getString("country_code");
            adType = bundle.getString("ad_type");

            // SAVE APP INSTALLATION TO PERSISTENCE
            cacheHelper.setPackageNameService(packageName);
            cacheHelper.setCountryCodeService(countryCode);
            cacheHelper.setAdTypeService(adType);

            // REMOVE TIMEOUT RUNNABLE
            if(timeoutHandler != null){timeoutHandler.removeCallbacks(timeoutRunnable);}

            // RESTART TIMEOUT
            timeoutHandler = new Handler();
            // 300000 ms is 5 minutes.
            timeoutHandler.postDelayed(timeoutRunnable, 300000);
        }
        return null;
    }

    @Override
    public void onCreate()
    {
        //  INITIALIZE HANDLERS
        try
        {
            finished = false;
            pollHandler = new Handler();
            // cacheHelper must exist before the first poll and before onStartCommand or onBind use
            // it. onCreate always runs first, and the poll is delayed by 5 seconds.
            cacheHelper = new AdCache(this);

            // AUTO-CLOSE SERVICE IN 5 MINUTES
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(timeoutRunnable, 300000);
            pollHandler.postDelayed(pollRunnable, 5000);
        }
        catch (Throwable ignored){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // GET PACKAGE NAME FROM INTENT EXTRA
            if(intent != null && intent.getExtras() != null)
            {
                Bundle bundle = intent.getExtras();
                packageName = bundle.getString("package_name");
                countryCode = bundle.getString("country_code");
                adType = bundle.getString("ad_type");

                // SAVE APP INSTALLATION TO PERSISTENCE
                cacheHelper.setPackageNameService(packageName);
                cacheHelper.setCountryCodeService(countryCode);
                cacheHelper.setAdTypeService(adType);
            }
        }
        catch (Throwable ignored){}

        // START_STICKY restarts the service after it is killed, usually with a null intent. That
        // is why the values are also kept in AdCache.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // STOP HANDLERS
        if(pollHandler != null){pollHandler.removeCallbacks(pollRunnable);}
        if(timeoutHandler != null){timeoutHandler.removeCallbacks(timeoutRunnable);}
        super.onDestroy();
    }
}
