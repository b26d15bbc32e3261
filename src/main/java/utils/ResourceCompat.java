package utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class ResourceCompat
{
    /**
     * Returns null when the drawable cannot be loaded. Callers must handle a null icon.
     */
    public static Drawable getDrawable(Context context, int drawableResValueId)
    {
        // GET DRAWABLE BASED ON VERSION
        Drawable icon = null;
        try
        {
            // FOR NEWER VERSION USE DEFAULT CLASS
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                icon = ContextCompat.getDrawable(context, drawableResValueId);
            }
            // FOR OLDER VERSIONS USE WITH DEPRECATED METHOD
            else
            {
                icon = context.getResources().getDrawable(drawableResValueId);
            }
        }
        catch (Throwable ignored) {}

        // RETURN DRAWABLE IN COMPAT
        return icon;
    }

    /**
     * Behaves the same as ColorCompat.getColor: the requested color, or black if the lookup
     * throws.
     */
    public static int getColor(Context context, int colorResValueId)
    {
        // GET COLOR BASED ON VERSION
        int color;
        try
        {
            // FOR NEWER VERSION USE DEFAULT CLASS
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                color = ContextCompat.getColor(context, colorResValueId);
            }
            // FOR OLDER VERSIONS USE WITH DEPRECATED METHOD
            else
            {
                color = context.getResources().getColor(colorResValueId);
            }
        }
        // CATCH
        catch (Throwable ignored)
        {
            // FOR NEWER VERSION USE DEFAULT CLASS
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                color = ContextCompat.getColor(context, android.R.color.black);
            }
            // FOR OLDER VERSIONS USE WITH DEPRECATED METHOD
            else
            {
                color = context.getResources().getColor(android.R.color.black);
            }
        }

        // RETURN COLOR
        return color;
    }
}
