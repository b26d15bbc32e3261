/*
 * Tells whether a service class is running by matching its fully qualified name against the
 * running services that ActivityManager lists, and returns false when no manager is available.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils
{
    public static boolean isMyServiceRunning(Context context, Class<?> service)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager != null)
        {
            for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE))
            {
                if (service.getName().equals(serviceInfo.service.getClassName()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
