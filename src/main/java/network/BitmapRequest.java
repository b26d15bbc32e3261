/*
 * Downloads an image through Volley's ImageRequest, scaled to the given bounds and config. It is
 * queued from its constructor, so building one starts the download.
 */
package network;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * An image download. The constructor queues it.
 */
public class BitmapRequest extends ImageRequest
{
    public BitmapRequest(Context context, String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener)
    {
        super(url, listener, maxWidth, maxHeight, scaleType, config, errorListener);
        // Uses the same lazily built queue as ApiRequest, created from the application context.
        ApiRequest.queue(context).add(this);
    }
}
