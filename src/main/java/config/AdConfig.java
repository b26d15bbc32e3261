package config;

import android.graphics.Bitmap;

import com.evrarel.ads.EvraRel;

import java.util.ArrayList;
import java.util.HashMap;

import objects.AdObject;

/**
 * The ad library's settings and loaded ads, held in static fields for the whole process.
 */
public class AdConfig
{
    // SETTINGS GIVEN TO EvraRel.init
    public static String appId;
    public static String maturity;
    public static String filter;
    public static String themeColorStyle;

    // COUNTRY CODE SENT WITH THE AD REQUEST
    public static String countryCode;

    // INTERSTITIAL CALLBACK AND WHETHER THE LAST AD WAS CLOSED BY THE USER
    public static EvraRel.CallbackResponse callbackResponse;
    public static boolean adClosed;

    // ADS OF APPS NOT INSTALLED, AS LOADED BY AdLoader
    public static ArrayList<AdObject> ads;

    // ICONS IN MEMORY BY ICON NAME
    private static final HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();

    public static HashMap<String, Bitmap> getBitmapHashMap()
    {
        return bitmapHashMap;
    }
}
