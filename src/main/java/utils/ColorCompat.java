package utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * The deprecated Resources.getColor(int) is used only below Android M.
 */
@SuppressWarnings("deprecation")
public class ColorCompat
{
    /**
     * Never throws from the lookup itself. If the requested resource fails, black is returned
     * instead.
     */
    public static int getColor(Context context, int colorResValueId)
    {
        // GET COLOR BASED ON VERSION
        try
        {
            // FOR NEWER VERSION USE DEFAULT CLASS
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                return ContextCompat.getColor(context, colorResValueId);
            }
            // FOR OLDER VERSIONS USE WITH DEPRECATED METHOD
            else
            {
                return context.getResources().getColor(colorResValueId);
            }
        }
        catch (Throwable ignored)
        {
            // FOR NEWER VERSION USE DEFAULT CLASS
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // The fallback uses the platform's black, so it does not depend on the app's own
                // resources.
                return ContextCompat.getColor(context, android.R.color.black);
            }
            // FOR OLDER VERSIONS USE WITH DEPRECATED METHOD
            else
            {
                return context.getResources().getColor(android.R.color.black);
            }
        }
    }
}
