package nl.daldevio.android.link.library.link.base.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;

/**
 * Image loader that also loads images from the gateway: get(connection, path, ...) requests the
 * path with the connection's token. Plain URLs load as with ImageLoader. Runs on the main thread,
 * like ImageLoader.
 */
public class LinkImageLoader extends ImageLoader {

    private GatewayConnection gatewayConnection;
    private String gatewayPath;
    private String gatewayUrl;
    private String cacheKey;

    public LinkImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public ImageContainer get(GatewayConnection connection, String path, ImageListener listener) {
        return get(connection, path, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

    public ImageContainer get(GatewayConnection connection, String path, ImageListener listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        gatewayConnection = connection;
        gatewayPath = path;
        gatewayUrl = new LinkImageRequest(connection, path).getUrl();
        return get(gatewayUrl, listener, maxWidth, maxHeight, scaleType);
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Same key as ImageLoader gives the bitmap in the image cache.
        cacheKey = "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + requestUrl;
        return super.get(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
    }

    /**
     * The image cache key of the last image requested from this loader.
     */
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        if (gatewayConnection == null || !requestUrl.equals(gatewayUrl)) {
            return super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
        }
        return new LinkImageRequest(gatewayConnection, gatewayPath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        });
    }
}
