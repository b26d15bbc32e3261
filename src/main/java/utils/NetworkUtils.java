/*
 * Decides whether the active connection is fast. No connection counts as slow and Wi-Fi counts as
 * fast. A mobile connection counts as fast only for the listed 3G, 4G and 5G subtypes.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network-info API used below is deprecated on newer Android versions, so its warnings are
 * silenced.
 */
@SuppressWarnings("deprecation")
public class NetworkUtils
{
    /* WI-FI, OR A FAST MOBILE NETWORK TYPE */
    public static boolean isConnectionFast(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network instead of throwing.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if(info == null || !info.isConnected())
        {
            return false;
        }
        if(info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        if(info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            switch (info.getSubtype())
            {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return true;
                // Older mobile subtypes such as GPRS, EDGE or 1xRTT, and any unknown subtype, land
                // here as slow.
                default:
                    return false;
            }
        }
        // Any other transport, such as Ethernet or Bluetooth, counts as slow.
        return false;
    }
}
