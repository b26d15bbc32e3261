package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * A request whose params go out as the form body. The constructor queues it.
 */
public class ApiRequest extends StringRequest
{
    // ONE QUEUE FOR ALL OF THE LIBRARY'S REQUESTS
    private static RequestQueue requestQueue;

    private final Map<String, String> params;

    public ApiRequest(Context context, int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
        this.params = params;
        queue(context).add(this);
    }

    @Override
    protected Map<String, String> getParams()
    {
        return params;
    }

    static synchronized RequestQueue queue(Context context)
    {
        if(requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
