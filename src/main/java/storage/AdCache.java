/*
 * Keeps the ad library's state that must outlive the process in one private preferences file,
 * using prefixed keys for the banner fields and the icons. Icons are stored as strings through
 * BitmapBase64. The last banner ad is written as seven keys in one edit and is read back only when
 * its package key exists. The service values are plain string slots. Every write uses apply(), so
 * it updates memory at once and reaches disk in the background.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import objects.AdObject;

import utils.BitmapBase64;

/**
 * The ad library's persistent cache: country, the last banner ad, icons, the rotation position and
 * the values InstallAppService needs after a restart.
 */
public class AdCache
{
    private static final String PREFERENCES_NAME = "evrarel_ads_cache";
    private static final String BANNER = "banner_";
    private static final String BITMAP = "bitmap_";

    private final SharedPreferences preferences;

    public AdCache(Context context)
    {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /* DATA COLLECTION IS GRANTED UNLESS STORED OTHERWISE */
    public boolean grantedCollectData()
    {
        // Reads true when the key has never been stored, and this class has no setter for it.
        return preferences.getBoolean("granted_collect_data", true);
    }

    /* COUNTRY */
    public void setCountry(String country)
    {
        putString("country", country);
    }

    public String getCountry()
    {
        // Returns an empty string, not null, until a country is set.
        return preferences.getString("country", "");
    }

    /* LAST BANNER AD */
    public void setBannerAd(String developerId, String platform, String country, String name, String packageName, String icon, String description)
    {
        // A single editor carries all seven keys, so they are applied together and not as seven
        // separate writes.
        preferences.edit()
                .putString(BANNER + "developer_id", developerId)
                .putString(BANNER + "platform", platform)
                .putString(BANNER + "country", country)
                .putString(BANNER + "name", name)
                .putString(BANNER + "package_name", packageName)
                .putString(BANNER + "icon", icon)
                .putString(BANNER + "description", description)
                .apply();
    }

    public AdObject getBannerAd()
    {
        // NO BANNER AD STORED YET
        if(!preferences.contains(BANNER + "package_name"))
        {
            return null;
        }
        // The package key alone marks a stored ad. Any other missing field comes back as an empty
        // string, so a banner stored with an empty description still loads.
        return new AdObject(preferences.getString(BANNER + "developer_id", ""),
                preferences.getString(BANNER + "platform", ""),
                preferences.getString(BANNER + "country", ""),
                preferences.getString(BANNER + "name", ""),
                preferences.getString(BANNER + "package_name", ""),
                preferences.getString(BANNER + "icon", ""),
                preferences.getString(BANNER + "description", ""));
    }

    /* ICONS AS BASE64 PNG */
    public void putBitmap(String name, Bitmap bitmap)
    {
        putString(BITMAP + name, BitmapBase64.encodeToBase64(bitmap));
    }

    public Bitmap getBitmap(String name)
    {
        // When no icon is stored under the name, decodeBase64 receives null as the encoded string.
        return BitmapBase64.decodeBase64(preferences.getString(BITMAP + name, null));
    }

    /* ADS LIST SIZE AND ROTATION POSITION */
    public void saveAdSize(int size)
    {
        preferences.edit().putInt("ad_size", size).apply();
    }

    public int getLastAdPosition()
    {
        // Starts at 0 when no position has been saved.
        return preferences.getInt("last_ad_position", 0);
    }

    public void saveAdPosition(int position)
    {
        preferences.edit().putInt("last_ad_position", position).apply();
    }

    /* VALUES FOR InstallAppService */
    public void setPackageNameService(String packageName)
    {
        putString("package_name_service", packageName);
    }

    public String getPackageNameService()
    {
        // Like the other service getters, this returns an empty string when nothing is stored.
        return preferences.getString("package_name_service", "");
    }

    public void setCountryCodeService(String countryCode)
    {
        putString("country_code_service", countryCode);
    }

    public String getCountryCodeService()
    {
        return preferences.getString("country_code_service", "");
    }

    public void setAdTypeService(String adType)
    {
        putString("ad_type_service", adType);
    }

    public String getAdTypeService()
    {
        return preferences.getString("ad_type_service", "");
    }

    /**
     * Shared single-key string write used by the setters above, applied asynchronously.
     */
    private void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }
}
