package utils;

import android.content.Context;

import config.AdConfig;
import storage.AdCache;

import objects.AdObject;

/**
 * Picks ads in rotation from AdConfig.ads, skipping installed apps. The saved position is the
 * index after the last ad shown.
 */
public class AdSelector
{
    /* GET NEW AD */
    public static AdObject getAd(Context context)
    {
        // IF DISPLAYED APPS LIST ISN'T EMPTY AND IS LOADED
        if(AdConfig.ads != null && AdConfig.ads.size() > 0)
        {
            // ADS CACHE HELPER
            AdCache cacheHelper = new AdCache(context);

            // DEFINE START AND END OF SEARCHING
            boolean found = false;
            // The saved position can pass the end of the list after a reload to a shorter list.
            // For example, with 3 ads and a saved 3, the search wraps to 0.
            int searchStart = cacheHelper.getLastAdPosition();

            // IF SEARCH START EXCEEDS LIST
            if(searchStart >= AdConfig.ads.size())
            {
                // START FROM POSITION ZERO
                searchStart = 0;
            }

            // FIND AN APP THAT IS NOT INSTALLED YET
            for(int i = searchStart; i < AdConfig.ads.size(); i++)
            {
                // IF FOUND BREAK
                if(found)
                {
                    break;
                }

                // IF APP NOT INSTALLED
                if(!AppInstallChecker.appIsInstalled(context, AdConfig.ads.get(i).getPackageName()))
                {
                    // SAVE FLAG AND POSITION
                    found = true;
                    searchStart = i;
                }
            }

            // IF A DISPLAYED APP IS FOUND THAT ISN'T YET INSTALLED
            if(found)
            {
                // GET APPLICATION AD
                AdObject ad = AdConfig.ads.get(searchStart);

                // SAVE POSITION FOR NEXT LOAD
                searchStart+=1;
                cacheHelper.saveAdPosition(searchStart);

                // RETURN APP
                return ad;
            }
            // IF NO APP FOUND FROM LAST POSITION
            else
            {
                // SAVE POSITION FROM START
                cacheHelper.saveAdPosition(0);

                //CHECK IF ANY APP IS NOT INSTALLED
                boolean hasAppNotInstalled = false;
                for(int i = 0; i < AdConfig.ads.size(); i++)
                {
                    // IF FOUND EXIT FROM LOOP
                    if(hasAppNotInstalled)
                    {
                        break;
                    }

                    // IF APP NOT INSTALLED
                    if(!AppInstallChecker.appIsInstalled(context, AdConfig.ads.get(i).getPackageName()))
                    {
                        // SAVE FLAG
                        hasAppNotInstalled = true;
                    }
                }

                // IF ANY APP ISN'T INSTALLED SEARCH AGAIN FROM START
                if(hasAppNotInstalled)
                {
                    // This runs only after an uninstalled app was seen, and the position is now 0.
                    // Unless install state changes in between, the next call returns it. Returns
                    // null when the list is missing, empty, or fully installed.
                    return getAd(context);
                }
            }
        }

        // RETURN INFO
        return null;
    }

    /* RESULTS URL ICON BASED ON INTERNET SPEED */
    public static String getUrlAdQuality(Context context)
    {
        // GET URI FOR FAST INTERNET
        if(NetworkUtils.isConnectionFast(context))
        {
            return "https://www.adserver.example/assets/images/apps/icon/";
        }
        // GET URI FOR SLOW INTERNET
        else
        {
            return "https://www.adserver.example/assets/images/apps/icon-low/";
        }
    }
}
