package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import utils.AdSelector;
import utils.AppInstallChecker;

import network.ApiRequest;
import network.BitmapRequest;
import network.SslSetup;

import storage.AdCache;
import config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import objects.AdObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader
{
    /* LOAD APP'S DISPLAYED NOW AS AD */
    public static void get(final Context context, final String countryCode, final String developerId, final String appCategory, final String appMaturity)
    {
        // PARAMS
        Map<String, String> parameters = new HashMap<>();
        // The server picks the action from key_code; the other keys filter which ads come back.
        parameters.put("key_code", "get_advertising_ads");
        parameters.put("id_developer", developerId);
        parameters.put("app_category", appCategory);
        parameters.put("app_maturity", appMaturity);

        // SET UP SSL
        SslSetup.sslConnection();

        // GET RESPONSE FROM WEB
        new ApiRequest(context, Request.Method.POST, "https://www.adserver.example/GetAds/android", parameters, new Response.Listener<String>()
        {
            @Override
            public void onResponse(final String response)
            {
                // SET ALL ADS
                parseAds(context, countryCode, response);
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }

    /* PARSE ADS FROM RESPONSE */
    private static void parseAds(final Context context, final String countryCode, final String json)
    {
        // CREATE HANDLER
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // TRY
                try
                {
                    // GET JSON ADS (A MALFORMED BODY KEEPS THE AD LIST AS IT IS)
                    JSONArray json_list_ads = new JSONArray(json);

                    // RESET AD LIST
                    AdConfig.ads = new ArrayList<>();

                    // ADS CACHE
                    AdCache cacheHelper = new AdCache(context);

                    // FOR EVERY APP ON LIST
                    for(int i = 0; i<json_list_ads.length(); i++)
                    {
                        try
                        {
                            // GET JSON AD DATA
                            JSONObject json_ad = json_list_ads.getJSONObject(i);

                            // IF APP IS NOT INSTALLED ADD AD TO LIST
                            if(!AppInstallChecker.appIsInstalled(context, json_ad.getString("app_package")))
                            {
                                // CREATE AD AND ADD IT TO LIST
                                String userHash = json_ad.getString("user_hash");
                                // Any missing key throws JSONException, which drops this entry only.
                                String appName = json_ad.getString("app_name");
                                String appIcon = json_ad.getString("app_icon");
                                String appPackage = json_ad.getString("app_package");
                                String appDescription = json_ad.getString("app_description");
                                String appPlatform = json_ad.getString("app_platform");

                                AdConfig.ads.add(new AdObject(userHash, appPlatform, countryCode, appName, appPackage, appIcon, appDescription));

                                // LOAD AD ICON
                                loadAdIcon(context, appIcon);
                            }
                        }
                        // AN ENTRY THAT LACKS A KEY IS SKIPPED
                        catch (JSONException ignored){}
                    }

                    // SAVE ADS SIZE
                    cacheHelper.saveAdSize(AdConfig.ads.size());
                }
                // CATCH
                catch (JSONException ignored){}
            }
        });
    }

    /* LOAD APP'S DISPLAYED NOW ICON */
    private static void loadAdIcon(final Context context, final String iconName)
    {
        // ADS CACHE
        final AdCache cache = new AdCache(context);

        // GET ICON FROM PERSISTENCE CACHE
        Bitmap bitmap = cache.getBitmap(iconName);

        // The icon is downloaded only on a persistent cache miss. A hit is copied into the
        // in-memory map without any network call.
        if(bitmap == null)
        {
            // GET BITMAP FROM NET AND PLACE IT ON PERSISTENCE AND MEMORY CACHE
            String urlIcon = AdSelector.getUrlAdQuality(context) + iconName;
            // RGB_565 drops alpha and uses 2 bytes per pixel. A failed download is ignored, so the
            // icon stays absent from both caches.
            new BitmapRequest(context, urlIcon, new Response.Listener<Bitmap>()
            {
                @Override
                public void onResponse(Bitmap bmp)
                {
                    // PUT BITMAP ON PERSISTENCE
                    cache.putBitmap(iconName, bmp);

                    // PUT BITMAP ON MEMORY
                    AdConfig.getBitmapHashMap().put(iconName, bmp);
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener(){@Override public void onErrorResponse(VolleyError error){}});
        }
        // IF ICON IS ON PERSISTENCE CACHE
        else
        {
            // PUT BITMAP ON MEMORY CACHE
            AdConfig.getBitmapHashMap().put(iconName, bitmap);
        }
    }
}
