package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class PlayStoreLauncher
{
    /* OPEN THE PACKAGE'S STORE PAGE: THE MARKET LINK, OR THE WEB LINK WHERE NO STORE APP TAKES IT */
    public static void go(Activity activity, String packageName)
    {
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
