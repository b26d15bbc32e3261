/*
 * Answers whether a package is installed by asking the package manager for its info, and treats
 * NameNotFoundException as not installed.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker
{
    /* CHECK WHETHER A PACKAGE IS INSTALLED */
    public static boolean appIsInstalled(Context context, String packageName)
    {
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
