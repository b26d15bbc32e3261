/*
 * Reports ad events (impression, click and install) to a statistics endpoint. Each public method
 * fills a string map whose key_code names the event, and send posts that map through ApiRequest.
 * The response and any error are ignored, so callers get no result and no failure signal.
 */
package events;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import network.ApiRequest;
import network.SslSetup;

import java.util.HashMap;
import java.util.Map;

public class StatisticsReporter
{
    /* ALL OBJECTS */
    private Context context;

    /* CONSTRUCTOR */
    public StatisticsReporter(Context context)
    {
        this.context = context;
    }

    /* STATISTIC EVENTS */
    public void impression(final String idDeveloper, final String platform, final String packageName, final String countryCode, final String type)
    {
        // SEND STATISTICS
        Map<String, String> map = new HashMap<>();
        // HashMap accepts null values, so a null argument is put into the map as it is.
        map.put("key_code", "impression");
        map.put("id_developer", idDeveloper);
        map.put("platform", platform);
        map.put("package_name", packageName);
        map.put("country_code", countryCode);
        map.put("type", type);
        send(map);
    }

    public void click(final String idDeveloper, final String platform, final String packageName, final String countryCode, String type)
    {
        // SEND STATISTICS
        Map<String, String> map = new HashMap<>();
        map.put("key_code", "click");
        map.put("id_developer", idDeveloper);
        map.put("platform", platform);
        map.put("package_name", packageName);
        map.put("country_code", countryCode);
        map.put("type", type);
        send(map);
    }

    /**
     * Unlike impression and click, install sends no developer id or platform, only the package,
     * country and type.
     */
    public void install(final String packageName, final String countryCode, String type)
    {
        // SEND STATISTICS
        Map<String, String> map = new HashMap<>();
        map.put("key_code", "install");
        map.put("package_name", packageName);
        map.put("country_code", countryCode);
        map.put("type", type);
        send(map);
    }

    /* SEND STATISTIC TO SERVER */
    private void send(Map<String, String> map)
    {
        // SET UP SSL
        SslSetup.sslConnection();

        // GET RESPONSE FROM WEB
        new ApiRequest(context, Request.Method.POST, "https://www.adserver.example/RegisterStatistics", map, new Response.Listener<String>()
        {
            // Both listeners are empty, so a successful report and a failed one look the same to
            // the caller, and no retry is made.
            @Override
            public void onResponse(final String response)
            {
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }
}
